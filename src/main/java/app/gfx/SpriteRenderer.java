/*
 * Draws bitmaps, rectangles, arcs, text and digit strings on the shared static canvas, and wraps
 * sound effect and music playback. Image ids go through getBitmap, which reads asset data with
 * loadImageData, scales it by MyActivity.scaleX and scaleY, and keeps the result in bitmapSlots.
 * drawResource instead decodes Android resources into bitmapCache, which also holds the flipped
 * copies made by drawImage and drawTinted. canvas must be assigned before any draw call, and
 * initSound and initMusic must run before the sound and music calls. Most draw methods take anchor
 * bits that shift x and y by the size of the bitmap, rectangle or text, and clearCache recycles
 * everything held in both caches.
 */
package app.gfx;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.game.MusicPlayer;
import app.game.SoundManager;

import com.wt.wakuangads.MyActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

public class SpriteRenderer {
/**
 * soundEffectsOn gates playSound; musicOn gates playMusic and is compared against the new state in
 * setMusicEnabled.
 */
public static boolean soundEffectsOn = true;
public static boolean musicOn = true;
public static Canvas canvas;
public static Paint fillPaint;
public static Paint bitmapPaint;
public static Paint strokePaint;
public Paint textPaint;
/**
 * Applied to the fill, stroke and text paints before they draw; the static initializer sets it
 * from a fresh Paint's default stroke width.
 */
public static float strokeWidth = 0;
private static SoundManager soundEffects;
private static MusicPlayer musicPlayer;
/**
 * loadImageData puts these 16 bytes in front of asset data that does not start with DAT_PREFIX.
 */
protected static final byte[] PNG_HEADER = new byte[] {
-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13,
73, 72, 68, 82
};
/**
 * loadImageData appends these 12 bytes after asset data that does not start with DAT_PREFIX.
 */
protected static final byte[] PNG_TRAILER = new byte[] {
0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126
};
/**
 * When an asset file starts with these 8 bytes, loadImageData strips them and returns the
 * remaining bytes unchanged.
 */
protected static final byte[] DAT_PREFIX = new byte[] {
1, 9, 8, 5, 0, 9, 1, 6
};
/**
 * Indexed directly by image id; getBitmap grows it on demand and clearCache empties it.
 */
private static Bitmap[] bitmapSlots;
/**
 * Holds drawResource bitmaps under their raw resource id and flipped copies under resourceId * 4 +
 * (flip & 3).
 */
private static HashMap bitmapCache = new HashMap();
/**
 * Last track requested through playMusic, which setMusicEnabled replays when music is switched
 * back on; -1 until playMusic first runs.
 */
private static int musicId = -1;
private static boolean musicLoop = false;
private static Random random;
public static final void clearCache() {
    synchronized(SpriteRenderer.class) {
        // Keys are copied into an array first, so entries can be removed while the loop walks
        // them.
        Object[] keys = bitmapCache.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            Object key = keys[i];
            synchronized(bitmapCache) {
                Bitmap tex = (Bitmap)bitmapCache.remove(key);
                if (tex != null)
                    tex.recycle();
            }
        }
        bitmapCache.clear();
        if (bitmapSlots != null) {
            for (int i = 0; i < bitmapSlots.length; i++) {
                if (bitmapSlots[i] != null) {
                    bitmapSlots[i].recycle();
                    bitmapSlots[i] = null;
                }
            }
            // The next getBitmap call recreates a 10-entry array.
            bitmapSlots = null;
        }
        System.gc();
    }
}

/**
 * The color sets the paint color here. Placement bits come from anchor: 32 bottom, 2 vertical
 * centre, 8 right, 1 horizontal centre.
 */
public static final void drawImage(int resourceId, float x, float y, int color, int anchor, int flip) {
	int width = 0, height = 0;
	Bitmap bitmap = getBitmap(resourceId);
	bitmapPaint.setColor(color);
	if ((anchor & 32) != 0)
		y -= bitmap.getHeight();
	else if ((anchor & 2) != 0)
		y -= (bitmap.getHeight()>>1);
	if ((anchor & 8) != 0)
		x -= bitmap.getWidth();
	else if ((anchor & 1) != 0)
		x -= (bitmap.getWidth()>>1);    		
	if (flip != 0) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		boundsRect.set( 0, 0, width, height);
		if (flip != 0) {
			// Example: resourceId 7 with flip 2 gives key 30, so each flip combination of an image
			// is cached separately.
			Bitmap flipped = (Bitmap)bitmapCache.get(resourceId * 4 + (flip & 3));
			if (flipped == null) {
				Matrix matrix = new Matrix();
				// Bit 2 mirrors horizontally and bit 1 vertically. The flipped copy is built once
				// and kept in bitmapCache under resourceId and the two flip bits.
				matrix.setScale((flip&2)!=0?-1:1, (flip&1)!=0?-1:1);
				flipped = Bitmap.createBitmap(getBitmap(resourceId), 0,0,width,height, matrix,false);
				bitmapCache.put(resourceId * 4 + (flip & 3),flipped);
			}
			canvas.drawBitmap(flipped,x,y,bitmapPaint); 
		} else {
			canvas.save();
			canvas.clipRect(x , y , width + x, height + y);
			canvas.drawBitmap(getBitmap(resourceId), x, y, bitmapPaint);
			canvas.restore();
	    	}
	}else{
		canvas.drawBitmap(bitmap, x, y, bitmapPaint);
	} 
}

public static final void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, int color) {
	// The rectangle spans width and height on each side of (x, y), so they act as radii: x 50,
	// width 20 gives 30 to 70. useCenter true adds the lines to the centre.
	arcRect.set(x - width,y - height,x + width,y + height);
	strokePaint.setColor(color);
	strokePaint.setStyle(Paint.Style.STROKE);
	strokePaint.setStrokeWidth(strokeWidth);
	canvas.drawArc(arcRect, startAngle, sweepAngle, true, strokePaint);
}

public static final void drawResource(int resourceId, float x, float y, int anchor, int flip) {
	Bitmap bitmap = null;
	synchronized(SpriteRenderer.class) {
		// Cached under the raw resource id, so a bitmap is decoded once until clearCache runs.
		bitmap = (Bitmap)bitmapCache.get(resourceId);
		if (bitmap == null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// The bounds-only pass reads the resource size without decoding pixels; for example
			// 200x100 at scale 1.5 gives a 300x150 target.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(MyActivity.instance.getResources(),resourceId, opt);
			int width = (int)(opt.outWidth * MyActivity.scaleX);
			opt.outWidth = width;
			int height = (int)(opt.outHeight * MyActivity.scaleY);
			opt.outHeight = height;
			bitmap = BitmapFactory.decodeResource(MyActivity.instance.getResources(),resourceId);
			// Scaling happens only when the target size differs; the unscaled decode is then
			// recycled.
			if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
				bitmap.recycle();
				System.gc();
				bitmap = scaled;
			}
			bitmapCache.put(resourceId, bitmap);
		}
	}
	// Drawing happens outside the lock; only the lookup and decode are synchronized.
	drawBitmap(bitmap, x, y, anchor, flip);
}

/**
 * Uses the same anchor bits as drawImage. A flipped copy is built on every call and recycled right
 * after drawing, so nothing is cached here.
 */
public static final void drawBitmap(Bitmap bitmap, float x, float y, int anchor, int flip) {
int width = 0, height = 0;
    if ((anchor & 32) != 0)
        y -= bitmap.getHeight();
    else if ((anchor & 2) != 0)
        y -= bitmap.getHeight() >> 1;
    if ((anchor & 8) != 0)
        x -= bitmap.getWidth();
    else if ((anchor & 1) != 0)
        x -= bitmap.getWidth() >> 1;
    if (flip == 0) {
        canvas.drawBitmap(bitmap, x, y, strokePaint);
    } else {
    	 width = bitmap.getWidth();
         height = bitmap.getHeight();
        boundsRect.set(0, 0, width, height);
        if (flip != 0) {
        	Matrix matrix = new Matrix();
            matrix.setScale((flip&2)!=0?-1:1, (flip&1)!=0?-1:1);
            Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,false);
            canvas.drawBitmap(flipped, x, y, strokePaint);
            flipped.recycle();
        } else {
            canvas.save();
            canvas.clipRect(x, y,
                    width + x,
                    height + y);
            canvas.drawBitmap(bitmap, x,
                    y, strokePaint);
            canvas.restore();
        }
    }
}
/**
 * Same placement and flip caching as drawImage, but it draws with strokePaint and leaves that
 * paint's colour as last set.
 */
public static final void drawTinted(int resourceId, float x, float y, int anchor, int flip) {
	int width = 0, height = 0;
	Bitmap bitmap = getBitmap(resourceId);
	if ((anchor & 32) != 0)
		y -= bitmap.getHeight();
	else if ((anchor & 2) != 0)
		y -= (bitmap.getHeight()>>1);
		if ((anchor & 8) != 0)
			x -= bitmap.getWidth();
		else if ((anchor & 1) != 0)
			x -= (bitmap.getWidth()>>1);
			if (flip != 0) {
				width = bitmap.getWidth();
			height = bitmap.getHeight();
			boundsRect.set( 0, 0, width, height);
			if (flip != 0) {
				Bitmap flipped = (Bitmap)bitmapCache.get(resourceId * 4 + (flip & 3));
				if (flipped == null) {
					Matrix matrix = new Matrix();
					matrix.setScale((flip&2)!=0?-1:1, (flip&1)!=0?-1:1);
					flipped = Bitmap.createBitmap(getBitmap(resourceId), 0,0,width,height, matrix,false);
					bitmapCache.put(resourceId * 4 + (flip & 3), flipped);
				}
				canvas.drawBitmap(flipped, x, y, strokePaint);
			} else {
				canvas.save();
				canvas.clipRect(x, y, width + x, height + y);
				canvas.drawBitmap(getBitmap(resourceId),x,y, strokePaint);
								canvas.restore();
														}
		} else {
			canvas.drawBitmap(bitmap, x, y, strokePaint);
									}
			}


			/**
			 * Anchor offsets use the rectangle's own size: width 40 with anchor 1 moves x left by
			 * 20.
			 */
			public static final void fillRect(float x, float y, float width, float height, int color, int anchor) {
				fillPaint.setColor(color);
				fillPaint.setStyle(Paint.Style.FILL);
				fillPaint.setStrokeWidth(strokeWidth);
				if ((anchor & 32) != 0)
				    y -= height;
				else if ((anchor & 2) != 0)
				    y -= height / 2;
				if ((anchor & 8) != 0)
				    x -= width;
				    else if ((anchor & 1) != 0)
				    x -= width / 2;
				    canvas.drawRect(x, y, x + width,y + height, fillPaint);
				                        }

/**
 * Reads the whole asset "img/<id>.dat", sizing the buffer from available().
 */
public static byte[] loadImageData(int id)
{
	boolean check = false;
	byte[] rc = null;
	String filename = "img/" + id + ".dat";
	AssetManager asset = MyActivity.instance.getResources().getAssets();
	try
	{
		InputStream stream = asset.open(filename);
		rc = new byte[stream.available()];
		stream.read(rc);
		stream.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();

	}
	check = true;
	// Compares the first DAT_PREFIX.length bytes; a single mismatch selects the wrapping path
	// below.
	for(int i=0; i<DAT_PREFIX.length; i++)
	{
		if(DAT_PREFIX[i] != rc[i])
		{
			check = false;
			break;
		}
	}
	if(check)
	{
		byte[] realData = new byte[rc.length - DAT_PREFIX.length];
		System.arraycopy( rc, DAT_PREFIX.length, realData, 0, realData.length );
		return realData;
	}

	// Example: a 100-byte file without the prefix becomes 16 + 100 + 12 = 128 bytes; with the
	// prefix it would return 92 bytes.
	byte[] realData = new byte[rc.length+PNG_HEADER.length + PNG_TRAILER.length];
	System.arraycopy( PNG_HEADER, 0, realData, 0, PNG_HEADER.length );
	System.arraycopy( rc, 0, realData, PNG_HEADER.length, rc.length );
	System.arraycopy( PNG_TRAILER, 0, realData, PNG_HEADER.length + rc.length, PNG_TRAILER.length );
	return realData;
}

/**
 * initSound must have run first, because soundEffects starts out null.
 */
public static final void playSound(int id) {
	if (soundEffectsOn == false)
	    return;
	soundEffects.play(id, 0);
} 
/**
 * Instance method, because textPaint belongs to each SpriteRenderer instance.
 */
public final void drawText(String string,float x,float y,int color,float size,int anchor)
{ 
int length = string.length();
textPaint.setColor(color);
textPaint.setStyle(Paint.Style.FILL);
textPaint.setTextSize(size);
textPaint.setStrokeWidth(strokeWidth);
textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
// With anchor 0, y is the top edge, as with bit 16.
textPaint.getTextBounds(string, 0, length, boundsRect);
if (anchor == 0) {
	y += boundsRect.height();
} else {
	if ((anchor & 16) != 0)
		y += boundsRect.height();
	else if ((anchor & 2) != 0)
		y += boundsRect.height() >> 1;
	if ((anchor & 8) != 0)
		x -= boundsRect.width();
	else if ((anchor & 1) != 0)
		x -= boundsRect.width() >> 1;
}

canvas.drawText(string, 0, length, x, y, textPaint);
}

private static RectF arcRect = new RectF();
private static Rect boundsRect = new Rect();

private static PoolItem[] pool = new PoolItem[100];

/**
 * Each construction replaces the shared static pool and random and resets the static strokeWidth,
 * on top of what the static initializer set up.
 */
public SpriteRenderer() {
	textPaint = new Paint();
	textPaint.getTextSize();
	strokeWidth = textPaint.getStrokeWidth();
	pool = new PoolItem[100];
	for (int i = 0; i < pool.length; i++)
		pool[i] = new PoolItem(); 
	random = new Random();
}

public static final void recycleBitmap(int resourceId) {
	// The slot keeps the recycled bitmap; getBitmap checks isRecycled and reloads it on the next
	// request.
	if (bitmapSlots != null && bitmapSlots[resourceId] != null)
		bitmapSlots[resourceId].recycle();
}

/**
 * width and height are scale factors, not pixel sizes: 2.0 doubles that axis. The cached source is
 * recycled, so a later getBitmap reloads it.
 */
public static Bitmap scaleBitmap(int resourceId, double width, double height) {
	Bitmap image = getBitmap(resourceId);
	Matrix matrix = new Matrix();
	matrix.setScale((float)width, (float)height);
	Bitmap bm = Bitmap.createBitmap(image, 0, 0,
	image.getWidth(), image.getHeight(), matrix, true);
	image.recycle();
	return bm;
}

// draws the image enlarged by a fixed factor
public static final void drawEnlarged(int resourceId, int x, int y) {
	Bitmap bitmap = getBitmap(resourceId);
	// Example: a 100x50 bitmap lands in a 142x71 destination, because each scaled side is
	// truncated to an int.
	canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
			new Rect(x, y, x + (int)(bitmap.getWidth() * 1.4280937F), y + (int)(bitmap.getHeight() * 1.4280937F)), strokePaint);
}

 static {
	// Runs once when the class loads and gives fillPaint, bitmapPaint and strokePaint values
	// before any draw call can use them.
	SpriteRenderer.strokeWidth = 0;
	SpriteRenderer.strokePaint = new Paint();
	SpriteRenderer.strokePaint.getTextSize();
	SpriteRenderer.strokeWidth = SpriteRenderer.strokePaint.getStrokeWidth();
	SpriteRenderer.pool = new PoolItem[100];
	for (int i=0; i < SpriteRenderer.pool.length; i++)
		SpriteRenderer.pool[i] = new PoolItem();
	SpriteRenderer.random = new Random();
	SpriteRenderer.fillPaint = new Paint();
	SpriteRenderer.bitmapPaint = new Paint();
	SpriteRenderer.bitmapPaint.getTextSize();
	SpriteRenderer.strokeWidth = SpriteRenderer.bitmapPaint.getStrokeWidth();
	SpriteRenderer.soundEffectsOn = true;
	SpriteRenderer.musicOn = true;
	SpriteRenderer.musicId = -1;
	SpriteRenderer.musicLoop = false;
	SpriteRenderer.bitmapSlots = new Bitmap[10];
	
}


public static final void initSound(Context context) {
	// Later calls keep the first manager and ignore the new context.
	if (soundEffects == null) {
		soundEffects = new SoundManager(context);
	}
}

public static final void setMusicEnabled(boolean state) {
	System.out.println(Helpers.builder("music_open=").append(musicOn).toString());
	// Logs the old state first; calling with the current state does nothing.
	if (musicOn == state) {
	    return;
	}
	musicOn = state;
	if (state) {
	    // Needs initMusic to have run, and replays the last track given to playMusic.
	    musicPlayer.play(musicId, musicLoop);
	} else {
	    musicPlayer.pause();
	}
}

public static final void playMusic(int resid, boolean loop) {
	// Stored even while music is off, so enabling music later starts this track.
	musicId = resid;
	musicLoop = loop;
	if (musicOn)
	    musicPlayer.play(resid, loop);
}

public static float scaleX(float f) {
	return (f * MyActivity.scaleX);
}

public static float scaleY(float f) {
	return (f * MyActivity.scaleY);
}
/**
 * Returns 0 to range - 1; Random.nextInt rejects a range of zero or less.
 */
public static final int randomInt(int range) {
	return random.nextInt(range);
}
public static Bitmap getBitmap(int resourceId) {
	Bitmap bitmap = null;
	synchronized(SpriteRenderer.class) {
		if (bitmapSlots == null) {
		    bitmapSlots = new Bitmap[10];
		}
		// Example: with 10 slots and id 25, the array grows to 35 entries while keeping the
		// existing ones.
		if (resourceId >= bitmapSlots.length) {
			Bitmap[] tmp = new Bitmap[resourceId + 10];
			System.arraycopy(bitmapSlots, 0, tmp, 0, bitmapSlots.length);
			bitmapSlots = tmp;
		}
		// A null or recycled slot is decoded again, which also covers recycleBitmap and
		// scaleBitmap.
		if (bitmapSlots[resourceId] == null || bitmapSlots[resourceId].isRecycled()) {
			byte[] data = loadImageData(resourceId);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Example: 80x40 at scaleX 1.5 and scaleY 1 becomes 120x40.
			int w = (int)((float)bitmap.getWidth() * MyActivity.scaleX);
			int h = (int)((float)bitmap.getHeight() * MyActivity.scaleY);
			if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
				bitmapSlots[resourceId] = Bitmap.createScaledBitmap(bitmap, w, h, true);
				bitmap.recycle();
				System.gc();
			} else {
				bitmapSlots[resourceId] = bitmap;
			}
		}
		return bitmapSlots[resourceId];
	}
	}

public static final void loadSound(int id) {
	soundEffects.load(id);
}

public static short centerY = 0;
public static short screenWidth = 0;
public static short screenHeight = 0;
public static short centerX = 0;

public static final void initMusic(Context context) {
	if (musicPlayer == null) {
		musicPlayer = new MusicPlayer(context);
	}
}
public void drawNumber(int[] digits, int num, float x, float y) {
	// Counts decimal digits: 305 gives cnt 3, while 0 or any negative number gives 1.
	int cnt = 1, advance = 0, split = num;
	while ((split = split/10) > 0) {
		cnt++;
		}
	while (cnt > 0) {
		int mask = 1;
		for (int i = 0; i < cnt - 1; i++)
		    mask *= 10;
		// Example: 305 uses masks 100, 10 and 1 to pick digits 3, 0 and 5. A num of 0 or less
		// draws digits[0].
		int idx = (num > 0) ? (num / mask) : 0;
		int resourceId = digits[idx];
		// Anchor 20 sets none of the bits drawTinted tests (32, 2, 8, 1), so each digit's top-left
		// corner sits at x + advance.
		drawTinted(resourceId, x + advance, y, 20, 0);
		Bitmap bitmap = getBitmap(resourceId);
		advance += bitmap.getWidth();
		num %= mask;
		cnt--;
		}
	}
	
}
