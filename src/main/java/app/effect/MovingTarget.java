/*
 * Models one breakable target in the mine scene, whose type (0 to 17) picks its size, frame table,
 * hit chance, step count, drop roll span and experience. Callers run update and draw each frame
 * and call attack or destroy when it is struck, while intersects and isTouching answer only while
 * it is live. State 0 is live, state 1 blinks for about 41 updates and then rolls drops, and state
 * 2 hides it for about 351 updates before it respawns at its current position as a new type chosen
 * from spawnType's group. Each successful attack moves stepIndex one frame on until the target
 * breaks. Types 15 to 17 also fade over time and, once fully faded, jump to state 2 without
 * passing the drop roll of state 1.
 */
package app.effect;

import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;
import app.gfx.Helpers;
import app.gfx.SpriteRenderer;

/**
 * Each frame table holds one frame per step, and its length equals getStepCount for that type: 2
 * for types 0 to 2, 3 for 3 to 5, 4 for 6 to 11, 15 and 16, and 5 for 12 to 14 and 17. draw can
 * therefore index it with any stepIndex from 0 to getStepCount() - 1.
 */
public class MovingTarget extends SpriteRenderer {
/*******************************************************************/
/******************************Table********************************/
	
	// Type 0.
	private int[] typeZeroFrames = {250, 251};
	// Type 1.
	private int[] typeOneFrames = {252, 253};
	// Type 2.
	private int[] typeTwoFrames = {254, 255};
	
	// Type 3.
	private int[] typeThreeFrames = {256, 257, 258};
	// Type 4.
	private int[] typeFourFrames = {259, 260, 261};
	// Type 5.
	private int[] typeFiveFrames = {262, 263, 264};
	
	// Type 6.
	private int[] typeSixFrames = {265, 266, 267, 268};
	// Type 7.
	private int[] typeSevenFrames = {269, 270, 271, 272};
	// Type 8.
	private int[] typeEightFrames = {273, 274, 275, 276};
	
	// Type 9.
	private int[] typeNineFrames = {277, 278, 279, 280};
	// Type 10.
	private int[] typeTenFrames = {281, 282, 283, 284};
	// Type 11.
	private int[] typeElevenFrames = {285, 286, 287, 288};
	
	// Type 12.
	private int[] typeTwelveFrames = {289, 290, 291, 292, 293};
	// Type 13.
	private int[] typeThirteenFrames = {294, 295, 296, 297, 298};
	// Type 14.
	private int[] typeFourteenFrames = {299, 300, 301, 302, 303};
	
	// Type 15.
	private int[] typeFifteenFrames = {308, 309, 310, 311};
	// Type 16.
	private int[] typeSixteenFrames = {312, 313, 314, 315};
	// Type 17.
	private int[] typeSeventeenFrames = {316, 317, 318, 319, 320};
/*******************************************************************/
/*******************************************************************/
	
/*******************************************************************/
/*****************************Fields********************************/
	
	static public int strikesSinceHit;
	/**
	 * The table has 14 entries, so the opaque index is 13. Only draw for types 15 to 17 reads it,
	 * and each value carries only an alpha byte.
	 */
	static private int[] alphaMasks = {
			// Alpha masks, from transparent (index 0) to opaque (last index).
			0x00000000, 0x10000000, 0x30000000, 0x50000000, 
			0x70000000, 0x80000000, 0x90000000, 0x90000000, 
			0xAA000000, 0xBA000000, 0xCA000000, 0xDC000000, 
			0xEA000000, 0xFF000000
	};
	
	// Object basic information.
	private byte state;
	/**
	 * Top-left corner of the target, never scaled here. Every centre in this class is posX + width
	 * / 2 and posY + height / 2.
	 */
	private float posX;
	private float posY;
	/**
	 * Already multiplied by MyActivity.scaleX and scaleY in setType, so the hit tests and drop
	 * positions use screen-scaled sizes.
	 */
	private float width;
	private float height;
	/**
	 * Returns the scaled height set by the last setType call with a known type.
	 */
	public float getHeight() {return height;}
	/**
	 * Must be 0 to 17 whenever attack runs, because hitChance is indexed by it directly and
	 * getStepCount returns -1 for any other value.
	 */
	private byte type;
	
	/**
	 * Holds the value computed by the last awardExp call and is reused when the type matches no
	 * case there.
	 */
	private int expReward;
	
	/**
	 * idleLimit starts at 0, so the first live update already exceeds it and begins a burst cycle.
	 */
	private int idleLimit;
	private int idleCounter;
	/**
	 * Number of effects still to spawn in the current burst, one every 6 updates through
	 * spawnTimer.
	 */
	private int burstCount;
	private int spawnTimer;
	
	// For multi-step type use.
	private int stepIndex;
	
	/**
	 * Counts missed rolls in attack. Nothing in this class resets it, so achievement 72 can only
	 * fire while it is still 0.
	 */
	private int missCount;
	
	/**
	 * Shared by states 1 and 2. Each transition out of those states resets it, so each wait starts
	 * from 0.
	 */
	private int stateTimer;
	/**
	 * Fixed at construction. On every respawn it picks which group of types the target may become,
	 * while type itself changes.
	 */
	private byte spawnType;
	/**
	 * Starts at the last, opaque index of alphaMasks. It must stay within the table's bounds
	 * because draw indexes it directly.
	 */
	private int alphaIndex = alphaMasks.length - 1;
	/**
	 * Counts updates toward the next fade step for types 15 to 17.
	 */
	private int phaseTimer;
	// Table.
	private final int[] hitChance = {
			//Type 0 ~ 2.
			30, 30, 30, 
			//Type 3 ~ 5.
			25, 25, 25, 
			//Type 6 ~ 8.
			20, 20, 20, 
			//Type 9 ~ 11.
			15, 15, 15, 
			//Type 12 ~ 14.
			10, 10, 10, 
			//Type 15 ~ 17.
			20, 15, 10
	};
	
/*******************************************************************/
/*******************************************************************/
	
/*******************************************************************/
/*******************Internal Function - Constructor*****************/
	
	public MovingTarget(byte inSpawnType, float x, float y) {
		// Position is stored as given, while setType scales only the size. state and stepIndex
		// start at 0, so the target is live on its first frame.
		posX = x;
		posY = y;
		spawnType = inSpawnType;
		// The first type is the spawn type itself. Later types come from the respawn choice in
		// update.
		setType(spawnType);
	}
	
/*******************************************************************/
/*******************************************************************/
	
/*******************************************************************/
/*****************Internal Function - Basic Routines****************/
	
	private void setType(byte targetType) {
		// The type is stored before the switch, so a value outside 0 to 17 is still kept even
		// though no size is set for it.
		type = targetType;
		switch (type) {
		case 0:
			width = 54;
			height = 44;
			break;
		case 1:
			width = 45;
			height = 59;
			break;
		case 2:
			width = 51;
			height = 50;
			break;
		case 3:
			width = 72;
			height = 64;
			break;
		case 4:
			width = 74;
			height = 62;
			break;
		case 5:
			width = 66;
			height = 76;
			break;
		case 6:
			width = 87;
			height = 81;
			break;
		case 7:
			width = 92;
			height = 70;
			break;
		case 8:
			width = 90;
			height = 75;
			break;
		case 9:
			width = 109;
			height = 103;
			break;
		case 10:
			width = 118;
			height = 103;
			break;
		case 11:
			width = 117;
			height = 107;
			break;
		case 12:
			width = 167;
			height = 153;
			break;
		case 13:
			width = 134;
			height = 161;
			break;
		case 14:
			width = 161;
			height = 152;
			break;
		case 15:
			width = 90;
			height = 75;
			break;
		case 16:
			width = 118;
			height = 103;
			break;
		case 17:
			width = 161;
			height = 152;
			break;
		// An unknown type returns before scaling and leaves width and height unchanged, which are
		// 0 on a new target.
		default:
			return;
		}
		// For example, type 0 with scaleX 1.5 gives width 54 * 1.5 = 81.
		width *= MyActivity.scaleX;
		height *= MyActivity.scaleY;
	}
	public void update() {
		// Runs the state timers first, then the fade for types 15 to 17, so a fade that ends in
		// this call takes effect from the next update.
		switch (state) {
		case 0:
			// Only an untouched target, still on its first frame, gives off bursts. Once a hit
			// moves stepIndex on, the bursts stop.
			if (stepIndex == 0) {
				idleCounter++;
				// After each idle wait, a new wait of randomInt(50) + 50 updates and a burst of
				// randomInt(3) + 1 effects are drawn.
				if (idleCounter > idleLimit) {
					idleCounter = 0;
					idleLimit = randomInt(50) + 50;
					burstCount = randomInt(3) + 1;
				}
				if (burstCount > 0) {
					spawnTimer++;
					// spawnTimer must exceed 5, so burst effects come every 6 updates until
					// burstCount reaches 0.
					if (spawnTimer > 5) {
						spawnTimer = 0;
						// Each effect appears at a random point inside the target's scaled box,
						// offset from the top-left corner.
						MineScene.spawnEffect((byte) 8, 
								posX + MovingTarget.randomInt((int)width), 
								posY + MovingTarget.randomInt((int)height));
						burstCount--;
					}
				}
			}
			break;
		case 1:
			stateTimer++;
			// stateTimer counts from 0, so the change to state 2 happens on the 41st update after
			// breaking.
			if (stateTimer > 40) {
				state = 2;
				stateTimer = 0;
				// alphaIndex goes back to fully opaque on this change from state 1 to 2, and again
				// when the target respawns.
				alphaIndex = alphaMasks.length - 1;
				// The number of drop rolls follows the type group: 1 for types 0 to 2 and unknown
				// types, 2 for 3 to 5, 3 for 6 to 8, 4 for 9 to 11 and 5 for 12 to 14.
				int count;
				switch (type) {
				case 3:
				case 4:
				case 5:
					count = 2;
					break;
				// Types 15, 16 and 17 spawn a bomb and then fall through to the roll count of the
				// group below them, giving 3, 4 and 5 rolls.
				case 15:
					MineScene.spawnBomb(2, posX, posY);
				case 6:
				case 7:
				case 8:
					count = 3;
					break;
				case 16:
					MineScene.spawnBomb(2, posX, posY);
				case 9:
				case 10:
				case 11:
					count = 4;
					break;
				case 17:
					MineScene.spawnBomb(2, posX, posY);
				case 12:
				case 13:
				case 14:
					count = 5;
					break;
				default:
					count = 1;
					break;
				}
				// Roll one drop per piece; the odds depend on the mine level.
				for (int i = 0; i < count; i++) {
					// A mineLevel outside 0 to 5 reaches the default case and drops nothing,
					// though the loop still runs count times.
					switch (MineScene.mineLevel) {
					case 0:
						// The roll spans getSpanLimit, from 1000 for the largest types up to 1400
						// for the smallest, while every band stops at 1000. For type 0 at level 0,
						// a roll of 25 lands in the band from 11 to 30 and gives particle kind 5,
						// and a roll of 1200 matches no band.
						int r = randomInt(getSpanLimit());
						if (MineScene.inRange(r, 0, 1)) {
							MineScene.spawnGem(posX + width / 2, posY + height / 2);
						} else if (MineScene.inRange(r, 1, 11)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 6, posX + width / 2);
						} else if (MineScene.inRange(r, 11, 30)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 5, posX + width / 2);
						} else if (MineScene.inRange(r, 30, 70)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 4, posX + width / 2);
						} else if (MineScene.inRange(r, 70, 150)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 3, posX + width / 2);
						} else if (MineScene.inRange(r, 150, 300)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 2, posX + width / 2);
						} else if (MineScene.inRange(r, 300, 600)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 1, posX + width / 2);
						} else if (MineScene.inRange(r, 600, 1000)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 0, posX + width / 2);
						} else {
							// Rolls that match no band, which includes every roll above 1000, give
							// particle kind 1 or 0 with one more randomInt(2).
							switch (randomInt(2)) {
							case 0:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 1, posX + width / 2);
								break;
							case 1:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 0, posX + width / 2);
								break;
							}
						}
						break;
					case 1:
						r = randomInt(getSpanLimit());
						if (MineScene.inRange(r, 0, 2)) {
							MineScene.spawnGem(posX + width / 2, posY + height / 2);
						} else if (MineScene.inRange(r, 2, 12)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 7, posX + width / 2);
						} else if (MineScene.inRange(r, 12, 40)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 6, posX + width / 2);
						} else if (MineScene.inRange(r, 40, 90)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 5, posX + width / 2);
						} else if (MineScene.inRange(r, 90, 180)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 4, posX + width / 2);
						} else if (MineScene.inRange(r, 180, 280)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 0, posX + width / 2);
						} else if (MineScene.inRange(r, 280, 430)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 1, posX + width / 2);
						} else if (MineScene.inRange(r, 430, 690)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 3, posX + width / 2);
						} else if (MineScene.inRange(r, 690, 1000)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 2, posX + width / 2);
						} else {
							switch (randomInt(2)) {
							case 0:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 1, posX + width / 2);
								break;
							case 1:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 0, posX + width / 2);
								break;
							}
						}
						break;
					// From level 2 onward the common kinds take the low bands and the gem takes
					// the top band.
					case 2:
						r = randomInt(getSpanLimit());
						if (MineScene.inRange(r, 0, 50)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 0, posX + width / 2);
						} else if (MineScene.inRange(r, 50, 100)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 1, posX + width / 2);
						} else if (MineScene.inRange(r, 100, 250)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 2, posX + width / 2);
						} else if (MineScene.inRange(r, 250, 500)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 3, posX + width / 2);
						} else if (MineScene.inRange(r, 500, 700)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 4, posX + width / 2);
						} else if (MineScene.inRange(r, 700, 830)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 5, posX + width / 2);
						} else if (MineScene.inRange(r, 830, 910)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 6, posX + width / 2);
						} else if (MineScene.inRange(r, 910, 960)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 7, posX + width / 2);
						} else if (MineScene.inRange(r, 960, 995)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 8, posX + width / 2);
						} else if (MineScene.inRange(r, 995, 1000)) {
							MineScene.spawnGem(posX + width / 2, posY + height / 2);
						} else {
							switch (randomInt(2)) {
							case 0:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 1, posX + width / 2);
								break;
							case 1:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 0, posX + width / 2);
								break;
							}
						}
						break;
					case 3:
						r = randomInt(getSpanLimit());
						if (MineScene.inRange(r, 0, 50)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 0, posX + width / 2);
						} else if (MineScene.inRange(r, 50, 100)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 1, posX + width / 2);
						} else if (MineScene.inRange(r, 100, 200)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 2, posX + width / 2);
						} else if (MineScene.inRange(r, 200, 350)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 3, posX + width / 2);
						} else if (MineScene.inRange(r, 350, 550)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 4, posX + width / 2);
						} else if (MineScene.inRange(r, 550, 750)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 5, posX + width / 2);
						} else if (MineScene.inRange(r, 750, 850)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 6, posX + width / 2);
						} else if (MineScene.inRange(r, 850, 920)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 7, posX + width / 2);
						} else if (MineScene.inRange(r, 920, 970)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 8, posX + width / 2);
						} else if (MineScene.inRange(r, 970, 990)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 9, posX + width / 2);
						} else if (MineScene.inRange(r, 990, 1000)) {
							MineScene.spawnGem(posX + width / 2, posY + height / 2);
						} else {
							switch (randomInt(2)) {
							case 0:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 1, posX + width / 2);
								break;
							case 1:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 0, posX + width / 2);
								break;
							}
						}
						break;
					case 4:
						r = randomInt(getSpanLimit());
						if (MineScene.inRange(r, 0, 50)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 0, posX + width / 2);
						} else if (MineScene.inRange(r, 50, 100)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 1, posX + width / 2);
						} else if (MineScene.inRange(r, 100, 150)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 2, posX + width / 2);
						} else if (MineScene.inRange(r, 150, 250)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 3, posX + width / 2);
						} else if (MineScene.inRange(r, 250, 370)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 4, posX + width / 2);
						} else if (MineScene.inRange(r, 370, 500)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 5, posX + width / 2);
						} else if (MineScene.inRange(r, 500, 650)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 6, posX + width / 2);
						} else if (MineScene.inRange(r, 650, 800)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 7, posX + width / 2);
						} else if (MineScene.inRange(r, 800, 900)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 8, posX + width / 2);
						} else if (MineScene.inRange(r, 900, 950)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 9, posX + width / 2);
						} else if (MineScene.inRange(r, 950, 1000)) {
							MineScene.spawnGem(posX + width / 2, posY + height / 2);
						} else {
							switch (randomInt(2)) {
							case 0:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 1, posX + width / 2);
								break;
							case 1:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 0, posX + width / 2);
								break;
							}
						}
						break;
					case 5:
						r = randomInt(getSpanLimit());
						if (MineScene.inRange(r, 0, 50)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 0, posX + width / 2);
						} else if (MineScene.inRange(r, 50, 100)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 1, posX + width / 2);
						} else if (MineScene.inRange(r, 100, 150)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 2, posX + width / 2);
						} else if (MineScene.inRange(r, 150, 200)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 9, posX + width / 2);
						} else if (MineScene.inRange(r, 200, 300)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 3, posX + width / 2);
						} else if (MineScene.inRange(r, 300, 400)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 8, posX + width / 2);
						} else if (MineScene.inRange(r, 400, 520)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 4, posX + width / 2);
						} else if (MineScene.inRange(r, 520, 650)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 5, posX + width / 2);
						} else if (MineScene.inRange(r, 650, 800) || MineScene.inRange(r, 650, 800)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 6, posX + width / 2);
						} else if (MineScene.inRange(r, 800, 950)) {
							Helpers.spawnParticle(height, 2f, posY, 
									(byte) 7, posX + width / 2);
						} else if (MineScene.inRange(r, 950, 1000)) {
							// At level 5 the top band spawns treasure in place of the gem used at
							// the other levels.
							MineScene.spawnTreasure(
									posX + width / 2, 
									posY + height / 2);
						} else {
							switch (randomInt(2)) {
							case 0:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 1, posX + width / 2);
								break;
							case 1:
								Helpers.spawnParticle(height, 2f, posY, 
										(byte) 0, posX + width / 2);
								break;
							}
						}
						break;
					default:
						break;
					}
				}
			}
			break;
		case 2:
			stateTimer++;
			// The target stays hidden for 351 updates, then becomes live again on its first frame,
			// fully opaque, at the same position.
			if (stateTimer > 350) {
				stateTimer = 0;
				state = 0;
				stepIndex = 0;
				alphaIndex = alphaMasks.length - 1;
				// The respawn effect uses the top-left corner, not the centre used by the hit and
				// burst effects.
				MineScene.spawnEffect(
						(byte) 1, 
						posX, 
						posY);
				// The new type depends on spawnType, not on the current type. A spawnType outside
				// 0 to 17 matches no case and keeps the old type. Each higher group can become any
				// lower group: the 6 to 8 group picks A, B or C with equal weight, and the highest
				// group may also return to 12 to 14.
				switch (spawnType) {
				case 0:
				case 1:
				case 2:
					setRandomTypeA();
					break;
				case 3:
				case 4:
				case 5:
					switch (randomInt(2)) {
					case 0:
						setRandomTypeA();
						break;
					case 1:
						setRandomTypeB();
						break;
					}
					break;
				case 6:
				case 7:
				case 8:
				case 15:
					// Rarely come back as a fading type.
					if (randomInt(99) < 5) {
						setType((byte)15);
						break;
					}
					switch (randomInt(3)) {
					case 0:
						setRandomTypeA();
						break;
					case 1:
						setRandomTypeB();
						break;
					case 2:
						setRandomTypeC();
						break;
					}
					break;
				case 9:
				case 10:
				case 11:
				case 16:
					// When the rare roll hits, the fading type is picked with equal weight from 15
					// and 16. The break then skips the normal group choice.
					if (randomInt(99) < 5) {
						switch (randomInt(2)) {
						case 0:
							setType((byte)15);
							break;
						case 1:
							setType((byte)16);
							break;
						}
						break;
					}
					switch (randomInt(4)) {
					case 0:
						setRandomTypeA();
						break;
					case 1:
						setRandomTypeB();
						break;
					case 2:
						setRandomTypeC();
						break;
					case 3:
						setRandomTypeD();
						break;
					}
					break;
				case 12:
				case 13:
				case 14:
				case 17:
					if (randomInt(99) < 5) {
						switch (randomInt(3)) {
						case 0:
							setType((byte)15);
							break;
						case 1:
							setType((byte)16);
							break;
						case 2:
							setType((byte)17);
							break;
						}
						break;
					}
					// The fifth choice, case 4, stands in for the group of types 12 to 14, so this
					// group can come back as itself.
					switch (randomInt(5)) {
					case 0:
						setRandomTypeA();
						break;
					case 1:
						setRandomTypeB();
						break;
					case 2:
						setRandomTypeC();
						break;
					case 3:
						setRandomTypeD();
						break;
					case 4:
						switch (randomInt(3)) {
						case 0:
							setType((byte)12);
							break;
						case 1:
							setType((byte)13);
							break;
						case 2:
							setType((byte)14);
							break;
						}
						break;
					}
					break;
				}
			}
			break;
		}
		
		// This switch runs after the state switch on every update, whatever the state.
		switch (type) {
		case 15:
		case 16:
		case 17:
			// For types 15 to 17 this runs in every state. Every 51 updates alphaIndex drops one
			// step toward transparent. Past index 0 it clamps and sends the target to state 2.
			// From the opaque index 13 that is 14 steps, about 714 updates.
			phaseTimer++;
			if (phaseTimer > 50) {
				phaseTimer = 0;
				alphaIndex--;
				if (alphaIndex < 0) {
					alphaIndex = 0;
					state = 2;
				}
			}
			break;
		}
	}
	
/*******************************************************************/
/*******************************************************************/
	
/*******************************************************************/
/*******************Internal Function - Helpers*********************/
	
	private void awardExp() {
		// The experience grows with target group and mine level: type 4 at mineLevel 2 gives
		// 10 + 3 * 2 = 16. An unknown type keeps the previous expReward, and the value is then
		// passed to addExp.
		switch (type) {
		case 0:
		case 1:
		case 2:
			expReward = 5 
					+ (MineScene.mineLevel + 1) * 1;
			break;
		case 3:
		case 4:
		case 5:
			expReward = 10 
					+ (MineScene.mineLevel + 1) * 2;
			break;
		case 6:
		case 7:
		case 8:
		case 15:
			expReward = 20 
					+ (MineScene.mineLevel + 1) * 3;
			break;
		case 9:
		case 10:
		case 11:
		case 16:
			expReward = 30 
					+ (MineScene.mineLevel + 1) * 4;
			break;
		case 12:
		case 13:
		case 14:
		case 17:
			expReward = 50 
					+ (MineScene.mineLevel + 1) * 5;
			break;
		}
		
		// addExp is called even when the type matched no case, with the expReward left from
		// before.
		MineScene.addExp(expReward);
	}
	private void updateStats() {
		// Types 15 to 17 have no case and count toward no stat. Each group raises three counters
		// and checks each one against the target at the same index. Once a count passes its
		// target, the unlock call repeats on every later kill.
		switch (type) {
		case 0:
		case 1:
		case 2:
			MineScene.statValues[13]++;
			MineScene.statValues[14]++;
			MineScene.statValues[15]++;
			if (MineScene.statValues[13] 
					>= AchievementTable.targets[13]) {
				MineScene.unlockAchievement((byte) 13);
			}
			if (MineScene.statValues[14] 
					>= AchievementTable.targets[14]) {
				MineScene.unlockAchievement((byte) 14);
			}
			if (MineScene.statValues[15] 
					>= AchievementTable.targets[15]) {
				MineScene.unlockAchievement((byte) 15);
			}
			break;
		case 3:
		case 4:
		case 5:
			MineScene.statValues[16]++;
			MineScene.statValues[17]++;
			MineScene.statValues[18]++;
			if (MineScene.statValues[16] 
					>= AchievementTable.targets[16]) {
				MineScene.unlockAchievement((byte) 16);
			}
			if (MineScene.statValues[17] 
					>= AchievementTable.targets[17]) {
				MineScene.unlockAchievement((byte) 17);
			}
			if (MineScene.statValues[18] 
					>= AchievementTable.targets[18]) {
				MineScene.unlockAchievement((byte) 18);
			}
			break;
		case 6:
		case 7:
		case 8:
			MineScene.statValues[19]++;
			MineScene.statValues[20]++;
			MineScene.statValues[21]++;
			if (MineScene.statValues[19] 
					>= AchievementTable.targets[19]) {
				MineScene.unlockAchievement((byte) 19);
			}
			if (MineScene.statValues[20] 
					>= AchievementTable.targets[20]) {
				MineScene.unlockAchievement((byte) 20);
			}
			if (MineScene.statValues[21] 
					>= AchievementTable.targets[21]) {
				MineScene.unlockAchievement((byte) 21);
			}
			break;
		case 9:
		case 10:
		case 11:
			MineScene.statValues[22]++;
			MineScene.statValues[23]++;
			MineScene.statValues[24]++;
			if (MineScene.statValues[22] 
					>= AchievementTable.targets[22]) {
				MineScene.unlockAchievement((byte) 22);
			}
			if (MineScene.statValues[23] 
					>= AchievementTable.targets[23]) {
				MineScene.unlockAchievement((byte) 23);
			}
			if (MineScene.statValues[24] 
					>= AchievementTable.targets[24]) {
				MineScene.unlockAchievement((byte) 24);
			}
			break;
		case 12:
		case 13:
		case 14:
			MineScene.statValues[25]++;
			MineScene.statValues[26]++;
			MineScene.statValues[27]++;
			if (MineScene.statValues[25] 
					>= AchievementTable.targets[25]) {
				MineScene.unlockAchievement((byte) 25);
			}
			if (MineScene.statValues[26] 
					>= AchievementTable.targets[26]) {
				MineScene.unlockAchievement((byte) 26);
			}
			if (MineScene.statValues[27] 
					>= AchievementTable.targets[27]) {
				MineScene.unlockAchievement((byte) 27);
			}
			break;
		}
	}
	/**
	 * Gives the number of frames, or hits, for the type, and so the size of its frame table. The
	 * last valid stepIndex is this value minus 1.
	 */
	private int getStepCount() {
		switch (type) {
		case 0:
		case 1:
		case 2:
			return 2;
		case 3:
		case 4:
		case 5:
			return 3;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 15:
		case 16:
			return 4;
		case 12:
		case 13:
		case 14:
		case 17:
			return 5;
		}
		// For an unknown type, attack and destroy would set stepIndex to -2.
		return -1;
	}
	/**
	 * Upper bound of the drop roll in update. Smaller types get a larger bound, so more of their
	 * rolls fall past every band into the plain fallback drop.
	 */
	private int getSpanLimit() {
		int r = 0;
		switch (type) {
		case 0:
		case 1:
		case 2:
			r = 1400;
			break;
		case 3:
		case 4:
		case 5:
			r = 1300;
			break;
		case 6:
		case 7:
		case 8:
		case 15:
			r = 1200;
			break;
		case 9:
		case 10:
		case 11:
		case 16:
			r = 1100;
			break;
		case 12:
		case 13:
		case 14:
		case 17:
			r = 1000;
			break;
		}
		// An unknown type gives 0 as the bound for randomInt.
		return r;
	}
	
	/**
	 * Casts the roll to a byte so that setType stores it directly as the new type.
	 */
	private void setRandomTypeA() {
		setType((byte)SpriteRenderer.randomInt(3));
	}
	/**
	 * The B, C and D pickers each choose one of three consecutive types by a randomInt(3) switch.
	 */
	private void setRandomTypeB() {
		switch (SpriteRenderer.randomInt(3)) {
		case 0:
			setType((byte)3);
			break;
		case 1:
			setType((byte)4);
			break;
		case 2:
			setType((byte)5);
			break;
		}
	}
	private void setRandomTypeC() {
		switch (SpriteRenderer.randomInt(3)) {
		case 0:
			setType((byte)6);
			break;
		case 1:
			setType((byte)7);
			break;
		case 2:
			setType((byte)8);
			break;
		}
	}
	private void setRandomTypeD() {
		switch (SpriteRenderer.randomInt(3)) {
		case 0:
			setType((byte)9);
			break;
		case 1:
			setType((byte)10);
			break;
		case 2:
			setType((byte)11);
			break;
		}
	}
	
/*******************************************************************/
/*******************************************************************/
	
/*******************************************************************/
/******************Exported Function - Helpers**********************/
	
	public void destroy() {
		// This jumps straight to the last frame and the broken state. It grants the same experience and
		// stats as a breaking attack, but with no roll, sound or miss count.
		stepIndex = getStepCount() - 1;
		
		state = 1;
		awardExp();
		updateStats();
	}
	
	/**
	 * A hit needs randomInt(100) below hitChance[type] * multiplier. For type 6 the chance is 20,
	 * so multiplier 1.5 makes the limit 30 and multiplier 0 never hits.
	 */
	public void attack(float multiplier) {
		// On the last frame no roll is made and the target breaks at once. For type 0, one hit
		// moves stepIndex from 0 to 1 and returns, and the next call breaks it.
		if (stepIndex != getStepCount() - 1) {
			if (SpriteRenderer.randomInt(100) 
					< hitChance[type] * multiplier) {
				SpriteRenderer.playSound(R.raw.s_suilie);
				// strikesSinceHit is static, so any target's hit clears it for every target.
				strikesSinceHit = 0;
				// Achievement 72 is requested only on a hit while this target has no misses
				// recorded.
				if (missCount == 0) {
					MineScene.unlockAchievement((byte) 72);
				}
				MineScene.spawnEffect(
						(byte) 3, 
						posX + width / 2, 
						posY + height / 2);
				// stepIndex was below the last index before this increment, so the check below
				// passes and a hit returns without breaking.
				stepIndex++;
				if (stepIndex <= getStepCount() - 1) 
					return;
			} else {
				// Every miss requests achievement 69 and leaves stepIndex and state as they were.
				MineScene.unlockAchievement((byte) 69);
				missCount++;
				return;
			}
		}
		// Breaking pins stepIndex to the last frame, so draw keeps showing the final frame while
		// state 1 blinks it.
		stepIndex = getStepCount() - 1;
		
		state = 1;
		updateStats();
		awardExp();
	}
	
	/**
	 * Box overlap against the rectangle x, y, w, h, counted only while the target is live. Edges
	 * that only touch do not count, because each test is strict.
	 */
	public boolean intersects(float x, float y, float w, float h) {
		if (state != 2 && state != 1) {
			return (posX + width > x) && 
					(posX < x + w) && (posY + height > y) && (posY < y + h);
		}
		return false;
	}
	
	/**
	 * Point test against the centre with a radius of MineScene.maxDragX plus 0.6 of the scaled
	 * width. For a scaled width of 54 that adds 32.4.
	 */
	public boolean isTouching(float x, float y) {
		if (state != 2 && state != 1) {
			return 	(Math.hypot(
					x - (posX + width / 2), 
					y - (posY + height / 2)) < MineScene.maxDragX + width * 0.6f);
		}
		return false;
	}
	
	/**
	 * Moves the top-left corner only, and the size stays as set.
	 */
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}
	public void draw() {
		// Hidden targets draw nothing.
		if (state == 2) 
			return;
		// While broken, the target is skipped on even values of MineScene.frameCount, which gives
		// the blink.
		if (state == 1 && MineScene.frameCount % 2 == 0) 
			return;
		
		// stepIndex must stay below the frame table length of the type, which getStepCount and
		// attack keep. Any type outside 0 to 17 draws nothing.
		switch (type) {
		case 0:
			SpriteRenderer.drawTinted(typeZeroFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 1:
			SpriteRenderer.drawTinted(typeOneFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 2:
			SpriteRenderer.drawTinted(typeTwoFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 3:
			SpriteRenderer.drawTinted(typeThreeFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 4:
			SpriteRenderer.drawTinted(typeFourFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 5:
			SpriteRenderer.drawTinted(typeFiveFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 6:
			SpriteRenderer.drawTinted(typeSixFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 7:
			SpriteRenderer.drawTinted(typeSevenFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 8:
			SpriteRenderer.drawTinted(typeEightFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 9:
			SpriteRenderer.drawTinted(typeNineFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 10:
			SpriteRenderer.drawTinted(typeTenFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 11:
			SpriteRenderer.drawTinted(typeElevenFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 12:
			SpriteRenderer.drawTinted(typeTwelveFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 13:
			SpriteRenderer.drawTinted(typeThirteenFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		case 14:
			SpriteRenderer.drawTinted(typeFourteenFrames[stepIndex], 
					posX, 
					posY, 
					20, 
					0);
			break;
		// Types 15 to 17 are drawn with alphaMasks[alphaIndex], so they fade as alphaIndex drops
		// toward 0.
		case 15:
			SpriteRenderer.drawImage(typeFifteenFrames[stepIndex], 
					posX, 
					posY, 
					alphaMasks[alphaIndex], 
					20, 
					0);
			break;
		case 16:
			SpriteRenderer.drawImage(typeSixteenFrames[stepIndex], 
					posX, 
					posY, 
					alphaMasks[alphaIndex], 
					20, 
					0);
			break;
		case 17:
			SpriteRenderer.drawImage(typeSeventeenFrames[stepIndex], 
					posX, 
					posY, 
					alphaMasks[alphaIndex], 
					20, 
					0);
			break;
		}
	}
	
/*******************************************************************/
/*******************************************************************/
	
}
