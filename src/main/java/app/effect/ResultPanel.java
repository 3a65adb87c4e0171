/*
 * Shows an achievement banner: a dark strip opens about the screen center, the icon and texts fade
 * in, hold and fade out, then the strip closes. update moves a two-phase state machine one step
 * per call and draw renders the current state, so both run each frame until isFinished returns
 * true. Phase 0 opens or closes the strip, picked by closed; phase 1 runs the fade.
 */
package app.effect;

import android.graphics.Color;

import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;

public class ResultPanel extends SpriteRenderer {
	private int iconId;
	private String title;
	private String subtitle;
	private int score;

	private static int[] alphaMasks = 
		{	0x00000000, 0x10000000, 0x30000000, 0x50000000, 
			0x70000000, 0x80000000, 0x90000000, 0x90000000,
			0xAA000000, 0xBA000000, 0xCA000000, 0xDC000000,
			0xEA000000, 0xFF000000
		};
		
	private float slideOffset;
	private float bannerHeight;
	private final float slideSpeed = 5.0f * MyActivity.scaleY;
		
	private boolean rising = true, reachedTop, closed, finished;
	private byte phase = 0;
	private int alphaIndex;
	private int holdFrames;
	
	public ResultPanel(final byte index) {
		this.iconId = AchievementTable.iconIds[index];
		this.title = AchievementTable.titles[index];
		this.subtitle = AchievementTable.descriptions[index];
		this.score = AchievementTable.points[index];
	}
	
	public void draw() {
		// The strip is drawn in every phase; only phase 1 adds the icon and texts on top of it.
		SpriteRenderer.fillRect(0, SpriteRenderer.centerY - slideOffset, SpriteRenderer.screenWidth, bannerHeight, 0x90000000, 20);
		if(this.phase == 1) {
			SpriteRenderer.drawImage(iconId, SpriteRenderer.centerX - 100 * MyActivity.scaleX, SpriteRenderer.centerY, alphaMasks[alphaIndex], 3, 0);
			drawText(title, SpriteRenderer.centerX - 30 * MyActivity.scaleX, SpriteRenderer.centerY - 40 * MyActivity.scaleY, Color.GREEN, MyActivity.scaleX * 25, 20);
			drawText(subtitle, SpriteRenderer.centerX - 30 * MyActivity.scaleX, SpriteRenderer.centerY - 10 * MyActivity.scaleY, Color.WHITE, MyActivity.scaleX * 18, 20);
			drawText(score + "", 650 * MyActivity.scaleX, SpriteRenderer.centerY - 10 * MyActivity.scaleY, 0xFFFFD200, MyActivity.scaleX * 20, 20);
		}
	}
	
	public void update() {
		switch(this.phase) {
		case 0:
			if(!closed){
				// The top moves up by slideSpeed and the height grows by twice that, so the banner
				// opens evenly around centerY. At scaleY 1 it reaches 130 on the 13th frame and is
				// clamped to 120.
				this.slideOffset += this.slideSpeed;
				this.bannerHeight += (this.slideSpeed * 2);
				if(this.bannerHeight > 120 * MyActivity.scaleY) {
					this.slideOffset = 60 * MyActivity.scaleY;
					this.bannerHeight = 120 * MyActivity.scaleY;
					this.phase = 1;
				}
			}else{
				this.slideOffset -= this.slideSpeed;
				this.bannerHeight -= (this.slideSpeed * 2);
				// At scaleY 1 the height drops 110, 100, ... 0; 0 does not pass this test, so the
				// 13th shrinking update gives -10, which is clamped to zero and marks the panel
				// finished.
				if(this.bannerHeight < 0) {
					this.slideOffset = 0;
					this.bannerHeight = 0;
					this.finished = true;
				}
			}
			break;
		case 1:
			if(rising){
				if(MineScene.frameCount % 2 == 0) {
					// The index moves only when MineScene.frameCount is even, and stops at the
					// last entry of alphaMasks.
					if(++this.alphaIndex > alphaMasks.length - 1) {
						this.alphaIndex = alphaMasks.length - 1;
						this.reachedTop = true;
					}
				}
				if(reachedTop) {
					this.holdFrames++;
					// holdFrames also counts the update that reached the last entry, so the
					// fade-out starts on the 21st update at full alpha.
					if(this.holdFrames > 20) {
						this.rising = false;
					}
				}
			}else {
				if(MineScene.frameCount % 2 == 0){
					if(--this.alphaIndex < 0) {
						this.alphaIndex = 0;
						// Setting closed before returning to phase 0 makes that phase shrink the
						// strip instead of opening it again.
						this.closed = true;
						this.phase = 0;
					}
				}
			}
			break;
		}
	}
	
	public boolean isFinished() {
		return this.finished;
	}
}
