/*
 * Two one-shot overlays, selected by kind, each run as a phase machine driven by update per tick
 * and draw per frame. Kind 0 grows red rings for 51 ticks, plays a blast animation and then calls
 * MineScene.hitOre at its position. Kind 2 is a tappable chest. isTouched opens it, and three
 * chests slide apart over a dimmed screen. selectZone picks one, which animates, pays out one
 * random reward and, 81 ticks into that phase, returns to the menu through MineScene.enterMenu.
 * Kind 2 only leaves phases 0 and 2 when input handling calls isTouched and selectZone.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;

import java.io.IOException;

public class ChoicePanel extends SpriteRenderer {
	private int kind;
	/**
	 * Kind 0 uses phases 0 and 1. Kind 2 uses 0 (waiting for a tap), 1 (chests spreading), 2
	 * (waiting for a pick) and 3 (opening and reward).
	 */
	private int phase;
	public float posX;
	public float posY;
	private float ringRadiusX;
	private float ringRadiusY;
	private int fuseTicks;
	private float spread;
	private int waitTicks;
	private int frame;
	private int ticks;
	/**
	 * Hit-box size for isTouched, read from the unscaled bitmap 92.
	 */
	public float hitWidth;
	public float hitHeight;
	private boolean finished;
	private int[] chestFrames = { 92, 93, 94, 95 };
	private int[] blastFrames = { 87, 88, 89, 90, 91 };
	/**
	 * Keeps the payout to a single grant, because the frame wrap that triggers it repeats.
	 */
	private boolean rewarded;
	private int selectedIndex;
	private Bitmap icon;

	public ChoicePanel(int kind, float x, float y) {
		this.kind = kind;
		this.posX = x;
		this.posY = y;
		if (kind == 2) {
			hitWidth = getBitmap(92).getWidth();
			hitHeight = getBitmap(92).getHeight();
			icon = scaleBitmap(92, 0.4, 0.4);
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void draw() {
		switch (kind) {
		case 0: {
			switch (phase) {
			case 0:
				drawArc(posX, posY, ringRadiusX - 10 * MyActivity.scaleX, ringRadiusY - 10 * MyActivity.scaleY, 0F, 360F,
						Color.RED);
				drawArc(posX, posY, ringRadiusX - 30 * MyActivity.scaleX, ringRadiusY - 30 * MyActivity.scaleY, 0F, 360F,
						Color.RED);
				break;
			case 1:
				drawTinted(blastFrames[frame], posX, posY, 3, 0);
				break;
			}
			break;
		}
		case 2:
			switch (phase) {
			case 0:
				drawBitmap(icon, posX, posY, 20, 0);
				break;
			case 1:
			case 2:
				// Dims everything already drawn before the chests are painted on top.
				canvas.drawColor(0x90000000);
				drawTinted(chestFrames[0], centerX, centerY, 3, 0);
				drawTinted(chestFrames[0], centerX - spread, centerY, 3, 0);
				drawTinted(chestFrames[0], centerX + spread, centerY, 3, 0);
				break;
			case 3:
				canvas.drawColor(0x90000000);
				float x;
				switch (selectedIndex) {
				case 0:
					// The ±200 offsets equal spread's cap, so the chosen chest opens where it
					// stood in phase 2.
					x = centerX - 200 * MyActivity.scaleX;
					break;
				case 2:
					x = centerX + 200 * MyActivity.scaleX;
					break;
				case 1:
					x = centerX;
					break;
				default:
					x = 0;
				}
				drawTinted(chestFrames[frame], x, centerY, 3, 0);
				break;
			}
			break;
		}
	}

	public void update() {
		switch (kind) {
		case 0: {
			switch (phase) {
			case 0: {
				ringRadiusX += 3 * MyActivity.scaleX;
				ringRadiusY += 3 * MyActivity.scaleY;
				// Both radii must pass their limits before the rings shrink back to 30 scaled
				// pixels and grow again.
				if (ringRadiusX > MineScene.maxDragX && ringRadiusY > MineScene.maxDragY) {
					ringRadiusX = 30 * MyActivity.scaleX;
					ringRadiusY = 30 * MyActivity.scaleY;
				}
				// fuseTicks starts at 0, so the switch to the blast happens on the 51st tick.
				if (++fuseTicks > 50) {
					phase = 1;
					playSound(R.raw.boom);
				}
				break;
			}
			case 1: {
				// Blast frames step on every third scene frame. Passing the last frame sets
				// finished and calls MineScene.hitOre at the blast position.
				if (MineScene.frameCount % 3 == 0) {
					if (++frame > blastFrames.length - 1) {
						frame = blastFrames.length - 1;
						finished = true;
						MineScene.hitOre(posX, posY);
					}
				}
				break;
			}
			}
			break;
		}
		case 2:
			switch (phase) {
			case 1: {
				++waitTicks;
				// After a 30-tick pause the side chests move out 10 scaled pixels per tick.
				// Reaching 200 fixes them and opens phase 2 for selectZone.
				if (waitTicks > 30) {
					if ((spread += 10 * MyActivity.scaleX) > 200 * MyActivity.scaleX) {
						spread = 200 * MyActivity.scaleX;
						phase = 2;
					}
				}
				break;
			}
			case 3: {
				if (MineScene.frameCount % 3 == 0) {
					if (++frame > chestFrames.length - 1) {
						// Rewinding to length - 3, which is frame 1 of 4, makes the chest loop its
						// last three frames until the panel closes.
						frame = chestFrames.length - 3;
						if (!rewarded) {
							// 奖励
							playSound(R.raw.s_sb);
							// A single roll out of 1000 picks the reward band, with splits at 1,
							// 21, 60, 100 and 500. The narrowest band spawns a gem, and the widest
							// gives 10 gold or experience.
							var i = randomInt(1000);
							float x;
							// Reward labels sit 100 scaled pixels above centre, shifted
							// horizontally according to selectedIndex.
							float y = centerY - 100 * MyActivity.scaleY;
							switch (selectedIndex) {
							case 0:
								x = centerX - 230 * MyActivity.scaleX;
								break;
							case 1:
								x = centerX - 70 * MyActivity.scaleX;
								break;
							case 2:
								x = centerX + 150 * MyActivity.scaleX;
								break;
							default:
								x = 0;
							}
							if (MineScene.inRange(i, 0, 1)) {
								// The gem appears at the panel's own posX, posY rather than above
								// the chosen chest.
								MineScene.spawnGem(posX, posY);
							} else if (MineScene.inRange(i, 1, 21)) {
								// 金币或经验
								switch (randomInt(2)) {
								case 0:
									MineScene.addGold(1000);
									MineScene.spawnEffectWithCount((byte) 4, x, y, 1000);
									break;
								case 1:
									MineScene.addExp(1000);
									MineScene.spawnEffectWithCount((byte) 5, x, y, 1000);
									break;
								}
							} else if (MineScene.inRange(i, 21, 60)) {
								// The new stock is saved at once. A failed save is only logged,
								// and the raised count stays in memory.
								++MineScene.whetstoneStock;
								try {
									GameScene.saveData();
								} catch (IOException e) {
									e.printStackTrace();
								}
								MineScene.spawnEffect((byte) 7, x, y);
								System.out.println("加磨刀");
							} else if (MineScene.inRange(i, 60, 100)) {
								++MineScene.bombStock;
								try {
									GameScene.saveData();
								} catch (IOException e) {
									e.printStackTrace();
								}
								MineScene.spawnEffect((byte) 6, x, y);
								System.out.println("加炸弹");
							} else if (MineScene.inRange(i, 100, 500)) {
								// 金币或经验
								switch (randomInt(2)) {
								case 0:
									MineScene.addGold(100);
									MineScene.spawnEffectWithCount((byte) 4, x, y, 100);
									break;
								case 1:
									MineScene.addExp(100);
									MineScene.spawnEffectWithCount((byte) 5, x, y, 100);
									break;
								}
							} else if (MineScene.inRange(i, 500, 1000)) {
								// 金币或经验
								switch (randomInt(2)) {
								case 0:
									MineScene.addGold(10);
									MineScene.spawnEffectWithCount((byte) 4, x, y, 10);
									break;
								case 1:
									MineScene.addExp(10);
									MineScene.spawnEffectWithCount((byte) 5, x, y, 10);
									break;
								}
							}
							rewarded = true;
						}
					}
				}
				// Counts every phase 3 tick regardless of frame, so the panel closes on the 81st
				// tick after the pick.
				++ticks;
				if (ticks > 80) {
					finished = true;
					MineScene.enterMenu();
				}
				break;
			}
			}
			break;
		}
	}

	public boolean isTouched(float x, float y) {
		// Only an untouched kind 2 panel reacts. A hit moves it to phase 1, so later taps are
		// ignored.
		if (kind != 2 || phase != 0)
			return false;
		// The comparisons are strict, so a tap exactly on the box edge misses.
		if (x > posX && x < (posX + hitWidth) && y > posY && y < (posY + hitHeight)) {
			phase = 1;
			return true;
		}
		return false;
	}

	public boolean isActive() {
		// True from the tap to the end, the phases in which the dimmed overlay is drawn.
		return kind == 2 && phase != 0;
	}

	public void selectZone(float x, float y) {
		if (kind == 2 && phase == 2) {
			// The three zones are fixed scaled rectangles, not derived from centerX or spread. A
			// tap outside all three leaves phase 2 unchanged.
			if (x > 143 * MyActivity.scaleX && y > 231 * MyActivity.scaleY && x < 290 * MyActivity.scaleX
					&& y < 350 * MyActivity.scaleY) {
				phase = 3;
				selectedIndex = 0;
			} else if (x > 360 * MyActivity.scaleX && y > 231 * MyActivity.scaleY && x < 500 * MyActivity.scaleX
					&& y < 350 * MyActivity.scaleY) {
				phase = 3;
				selectedIndex = 1;
			} else if (x > 550 * MyActivity.scaleX && y > 231 * MyActivity.scaleY && x < 690 * MyActivity.scaleX
					&& y < 350 * MyActivity.scaleY) {
				phase = 3;
				selectedIndex = 2;
			}
		}
	}
}
