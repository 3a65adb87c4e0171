/*
 * Short-lived visual effects, chosen by a byte kind, that a scene drives by calling update once
 * per tick and draw each frame until isFinished turns true. Kinds 0, 1, 3 and 8 play a frame
 * sequence once, stepping only when MineScene.frameCount is even, then hold the last frame and
 * finish. Kinds 2, 4 and 5 float a "+ score" label upward while cycling frames. Kinds 6 and 7
 * float a single fixed image. All five floating kinds finish after 31 ticks.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.gfx.Helpers;
import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;

public class AnimatedEffect extends SpriteRenderer {
	private float x;
	private float y;
	private int score;
	private Bitmap[][] bitmaps;
	private int bitmapRow;
	/**
	 * Selects both the draw and the update behaviour; a kind outside 0 to 8 draws nothing and
	 * never finishes.
	 */
	private byte kind;
	private int frameIndex;
	// ticks since the floating effects started rising
	private int frameCount;
	private boolean finished;

	private int[] pulseFrames = { 247, 248, 249, 248, 247 };
	private int[] blinkFrames = { 304, 305, 306, 307 };
	private int[] spinFrames = { 196, 197, 198, 199 };

	public AnimatedEffect(byte kind, float x, float y) {
		this.kind = kind;
		this.x = x;
		this.y = y;
	}

	public AnimatedEffect(byte kind, float x, float y, int score) {
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.score = score;
		// advance cycles frameIndex over bitmaps[0].length, so this row must be set even for kinds
		// 4 and 5, whose draw code never shows it.
		this.bitmaps = new Bitmap[1][];
		this.bitmaps[0] = MineScene.smallGoldIcons;
	}

	public AnimatedEffect(byte kind, float x, float y, Bitmap[][] bitmaps) {
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.bitmaps = bitmaps;
		// Chooses which row of the caller's array this instance plays; ScaledBitmapSprite passes
		// arrays with three rows.
		this.bitmapRow = randomInt(3);
	}

	public void draw() {
		switch (kind) {
		case 0:
			drawBitmapFrame();
			break;
		case 2:
			drawScore();
			break;
		case 3:
			drawTinted(blinkFrames[frameIndex], x, y, 3, 0);
			break;
		case 1:
			drawTinted(spinFrames[frameIndex], x, y, 20, 0);
			break;
		case 8:
			drawTinted(pulseFrames[frameIndex], x, y, 20, 0);
			break;
		case 4: {
			// goldIcons is indexed by a frameIndex bounded by the small gold icon row, so it needs at
			// least that many entries.
			drawTinted(MineScene.goldIcons[frameIndex], x + 30 * MyActivity.scaleX, y, 3, 0);
			drawText("+ " + score, x + getBitmap(147).getWidth(), y - 15 * MyActivity.scaleY, Color.YELLOW,
					30 * MyActivity.scaleX, 20);
			break;
		}
		case 6:
			// 炸弹
			drawTinted(166, x, y, 3, 0);
			break;
		case 7:
			// 磨刀
			drawTinted(167, x, y, 3, 0);
			break;
		case 5: {
			drawText("EXP", x, y, Color.GREEN, 30 * MyActivity.scaleX, 20);
			drawText(Helpers.builder(" + ").append(score).toString(), x + 60 * MyActivity.scaleX, y, Color.WHITE,
					20 * MyActivity.scaleX, 20);
			break;
		}
		}
	}

	private void drawBitmapFrame() {
		drawBitmap(bitmaps[bitmapRow][frameIndex], x + 20 * MyActivity.scaleX, y + 20 * MyActivity.scaleY, 3, 0);
	}

	private void drawScore() {
		drawBitmap(bitmaps[0][frameIndex], x, y, 3, 0);
		// The label starts at the icon's horizontal middle, half the first frame's width to the
		// right of x.
		drawText("+ " + score, x + bitmaps[0][0].getWidth() / 2, y, Color.YELLOW, 15 * MyActivity.scaleX, 20);
	}

	private void advance() {
		if (MineScene.frameCount % 2 == 0) {
			++frameIndex;
			// The wrap is at length - 1, so with 5 icons the index runs 0, 1, 2, 3, 0 and the last
			// icon in the row is never reached.
			frameIndex %= bitmaps[0].length - 1;
		}
		// The effect rises half a scaled pixel per tick. frameCount first exceeds 30 on the 31st
		// call, so the label climbs about 15.5 scaled pixels before it finishes.
		y -= 0.5f * MyActivity.scaleY;
		++frameCount;
		if (frameCount > 30)
			this.finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	private void advanceBitmapFrame() {
		// Frames step only on even frameCount, so each frame shows for two ticks.
		if (MineScene.frameCount % 2 == 0) {
			if (++frameIndex > bitmaps[bitmapRow].length - 1) {
				// Clamping keeps draw inside the array on any frames still rendered after finished
				// is set.
				frameIndex = bitmaps[bitmapRow].length - 1;
				finished = true;
			}
		}
	}

	public void update() {
		switch (kind) {
		case 0:
			advanceBitmapFrame();
			break;
		case 2:
		case 4:
		case 5:
			advance();
			break;
		case 3: {
			if (MineScene.frameCount % 2 == 0) {
				if (++frameIndex > blinkFrames.length - 1) {
					frameIndex = blinkFrames.length - 1;
					finished = true;
				}
			}
			break;
		}
		case 1:
			if (MineScene.frameCount % 2 == 0) {
				if (++frameIndex > spinFrames.length - 1) {
					frameIndex = spinFrames.length - 1;
					finished = true;
				}
			}
			break;
		case 8: {
			if (MineScene.frameCount % 2 == 0) {
				if (++frameIndex > pulseFrames.length - 1) {
					frameIndex = pulseFrames.length - 1;
					finished = true;
				}
			}
			break;
		}
		case 6:
		case 7:
			// Same rise and 31-tick life as advance, but a single fixed image has no frame to
			// step.
			y -= 0.5f * MyActivity.scaleY;
			++frameCount;
			if (frameCount > 30)
				finished = true;
			break;
		}
	}
}
