/*
 * Holds nine images, ids 102 to 110, in five size tiers (0.2, 0.4, 0.6, 0.8 and full scale) and
 * tracks the current tier in state, 0 to 4. setState wraps the tier, refreshes width and height
 * from that tier's first image and recomputes scale against MineScene.mineLevel. render hands the
 * current tier's 3×3 array to MineScene.spawnAnimatedEffect as kind 0 and plays one of three touch
 * sounds. All 45 bitmaps are built in the constructor and released together by recycleBitmaps.
 */
package app.effect;

import android.graphics.Bitmap;

import app.gfx.SpriteRenderer;

import com.wt.wakuangads.R;

public class ScaledBitmapSprite extends SpriteRenderer {
	/**
	 * Tier 0 is 0.2 scale and each step adds 0.2, up to tier 4 at full size. The field starts at
	 * 0.
	 */
	private int state;
	private float height;
	private float width;
	private float scale;
	private Bitmap[][] bitmapsTiny;
	private Bitmap[][] bitmapsSmall;
	private Bitmap[][] bitmapsMedium;
	private Bitmap[][] bitmapsLarge;
	private Bitmap[][] bitmapsFull;

	public ScaledBitmapSprite() {
		loadBitmaps();
		// state defaults to 0, so the starting size is that of the 0.2-scale tier.
		this.width = bitmapsTiny[0][0].getWidth();
		this.height = bitmapsTiny[0][0].getHeight();
		updateScale();
	}

	void loadBitmaps() {
		// Each tier is three rows of three images, the shape AnimatedEffect kind 0 reads as a
		// random row of frames.
		bitmapsTiny = new Bitmap[3][3];
		bitmapsTiny[0][0] = scaleBitmap(102, 0.2f, 0.2f);
		bitmapsTiny[0][1] = scaleBitmap(103, 0.2f, 0.2f);
		bitmapsTiny[0][2] = scaleBitmap(104, 0.2f, 0.2f);
		bitmapsTiny[1][0] = scaleBitmap(105, 0.2f, 0.2f);
		bitmapsTiny[1][1] = scaleBitmap(106, 0.2f, 0.2f);
		bitmapsTiny[1][2] = scaleBitmap(107, 0.2f, 0.2f);
		bitmapsTiny[2][0] = scaleBitmap(108, 0.2f, 0.2f);
		bitmapsTiny[2][1] = scaleBitmap(109, 0.2f, 0.2f);
		bitmapsTiny[2][2] = scaleBitmap(110, 0.2f, 0.2f);
		bitmapsSmall = new Bitmap[3][3];
		bitmapsSmall[0][0] = scaleBitmap(102, 0.4f, 0.4f);
		bitmapsSmall[0][1] = scaleBitmap(103, 0.4f, 0.4f);
		bitmapsSmall[0][2] = scaleBitmap(104, 0.4f, 0.4f);
		bitmapsSmall[1][0] = scaleBitmap(105, 0.4f, 0.4f);
		bitmapsSmall[1][1] = scaleBitmap(106, 0.4f, 0.4f);
		bitmapsSmall[1][2] = scaleBitmap(107, 0.4f, 0.4f);
		bitmapsSmall[2][0] = scaleBitmap(108, 0.4f, 0.4f);
		bitmapsSmall[2][1] = scaleBitmap(109, 0.4f, 0.4f);
		bitmapsSmall[2][2] = scaleBitmap(110, 0.4f, 0.4f);
		bitmapsMedium = new Bitmap[3][3];
		bitmapsMedium[0][0] = scaleBitmap(102, 0.6f, 0.6f);
		bitmapsMedium[0][1] = scaleBitmap(103, 0.6f, 0.6f);
		bitmapsMedium[0][2] = scaleBitmap(104, 0.6f, 0.6f);
		bitmapsMedium[1][0] = scaleBitmap(105, 0.6f, 0.6f);
		bitmapsMedium[1][1] = scaleBitmap(106, 0.6f, 0.6f);
		bitmapsMedium[1][2] = scaleBitmap(107, 0.6f, 0.6f);
		bitmapsMedium[2][0] = scaleBitmap(108, 0.6f, 0.6f);
		bitmapsMedium[2][1] = scaleBitmap(109, 0.6f, 0.6f);
		bitmapsMedium[2][2] = scaleBitmap(110, 0.6f, 0.6f);
		bitmapsLarge = new Bitmap[3][3];
		bitmapsLarge[0][0] = scaleBitmap(102, 0.8f, 0.8f);
		bitmapsLarge[0][1] = scaleBitmap(103, 0.8f, 0.8f);
		bitmapsLarge[0][2] = scaleBitmap(104, 0.8f, 0.8f);
		bitmapsLarge[1][0] = scaleBitmap(105, 0.8f, 0.8f);
		bitmapsLarge[1][1] = scaleBitmap(106, 0.8f, 0.8f);
		bitmapsLarge[1][2] = scaleBitmap(107, 0.8f, 0.8f);
		bitmapsLarge[2][0] = scaleBitmap(108, 0.8f, 0.8f);
		bitmapsLarge[2][1] = scaleBitmap(109, 0.8f, 0.8f);
		bitmapsLarge[2][2] = scaleBitmap(110, 0.8f, 0.8f);
		bitmapsFull = new Bitmap[3][3];
		bitmapsFull[0][0] = getBitmap(102);
		bitmapsFull[0][1] = getBitmap(103);
		bitmapsFull[0][2] = getBitmap(104);
		bitmapsFull[1][0] = getBitmap(105);
		bitmapsFull[1][1] = getBitmap(106);
		bitmapsFull[1][2] = getBitmap(107);
		bitmapsFull[2][0] = getBitmap(108);
		bitmapsFull[2][1] = getBitmap(109);
		bitmapsFull[2][2] = getBitmap(110);
	}

	public float getScale() {
		return scale;
	}

	public int getState() {
		return state;
	}

	public float getScaledHeight() {
		// Applies a fixed 0.4 factor to the current tier's size, not to the full image. For
		// example, in tier 4 with a 200-pixel image it returns 80.
		return height * 0.4f;
	}

	public float getScaledWidth() {
		return width * 0.4f;
	}

	public void render(float x, float y) {
		switch (state) {
		case 4:
			MineScene.spawnAnimatedEffect((byte) 0, x, y, bitmapsFull);
			break;
		case 3:
			MineScene.spawnAnimatedEffect((byte) 0, x, y, bitmapsLarge);
			break;
		case 1:
			MineScene.spawnAnimatedEffect((byte) 0, x, y, bitmapsSmall);
			break;
		case 0:
			MineScene.spawnAnimatedEffect((byte) 0, x, y, bitmapsTiny);
			break;
		case 2:
			MineScene.spawnAnimatedEffect((byte) 0, x, y, bitmapsMedium);
			break;
		}
		int soundId;
		// Any result outside 0 to 2 returns without playing a sound.
		switch (randomInt(3)) {
		case 0:
			soundId = R.raw.s_touch0;
			break;
		case 1:
			soundId = R.raw.s_touch1;
			break;
		case 2:
			soundId = R.raw.s_touch2;
			break;
		default:
			return;
		}
		playSound(soundId);
	}

	public void setState(int state) {
		// Out-of-range values wrap to the opposite end, so -1 becomes 4 and 5 becomes 0. Callers
		// can therefore step by ±1 without checking, and any larger overshoot maps the same way,
		// so 7 becomes 0.
		if (state < 0)
			state = 4;
		else if (state > 4)
			state = 0;
		this.state = state;
		switch (state) {
		case 4:
			width = bitmapsFull[0][0].getWidth();
			height = bitmapsFull[0][0].getHeight();
			break;
		case 2:
			width = bitmapsMedium[0][0].getWidth();
			height = bitmapsMedium[0][0].getHeight();
			break;
		case 3:
			width = bitmapsLarge[0][0].getWidth();
			height = bitmapsLarge[0][0].getHeight();
			break;
		case 0:
			width = bitmapsTiny[0][0].getWidth();
			height = bitmapsTiny[0][0].getHeight();
			break;
		case 1:
			width = bitmapsSmall[0][0].getWidth();
			height = bitmapsSmall[0][0].getHeight();
			break;
		}
		// scale depends on state, so it has to be recomputed after every tier change.
		updateScale();
	}

	/**
	 * Tiers above the level grow by 0.2 per step, so state 4 at level 1 gives 1.6. Tiers below
	 * shrink by 0.4 per step, so state 0 at level 2 gives 0.2.
	 */
	public void updateScale() {
		// Level 5 lies above every tier, so it is handled first and always gives 1.
		if (MineScene.mineLevel == 5) {
			scale = 1.0f;
			return;
		} else if (state > MineScene.mineLevel)
			scale = 1.0f + 0.2f * (state - MineScene.mineLevel);
		else if (state < MineScene.mineLevel)
			scale = 1.0f + 0.4f * (state - MineScene.mineLevel);
		else if (state == MineScene.mineLevel)
			scale = 1.0f;
	}

	/**
	 * Recycles every bitmap of all five tiers, including the full-size ones taken from getBitmap.
	 * Call it last, because render and setState still read these arrays.
	 */
	public void recycleBitmaps() {
		for (int i = 0; i < bitmapsTiny.length; ++i) {
			for (int j = 0; j < bitmapsTiny[i].length; ++j) {
				bitmapsTiny[i][j].recycle();
			}
		}
		for (int i = 0; i < bitmapsSmall.length; ++i) {
			for (int j = 0; j < bitmapsSmall[i].length; ++j) {
				bitmapsSmall[i][j].recycle();
			}
		}
		for (int i = 0; i < bitmapsMedium.length; ++i) {
			for (int j = 0; j < bitmapsMedium[i].length; ++j) {
				bitmapsMedium[i][j].recycle();
			}
		}
		for (int i = 0; i < bitmapsLarge.length; ++i) {
			for (int j = 0; j < bitmapsLarge[i].length; ++j) {
				bitmapsLarge[i][j].recycle();
			}
		}
		for (int i = 0; i < bitmapsFull.length; ++i) {
			for (int j = 0; j < bitmapsFull[i].length; ++j) {
				bitmapsFull[i][j].recycle();
			}
		}
	}
}
