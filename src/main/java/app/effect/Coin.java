/*
 * Animates one pickup through three phases, driven by one update call per tick: a sideways hop
 * under gravity, a rest of 15 or 40 ticks, then a straight flight at 40*scaleX per tick. Gold
 * kinds credit MineScene with their value when the flight starts and fly to the left edge; kind 10
 * flies right and down, and kind 11 flies right and up. On arrival update plays a sound, sets the
 * flag that isFinished reports, and changes MineScene counters, achievements or unlocks. draw only
 * reads kind and position, so it does not depend on where update has got to. Kinds 10 and 11 take
 * their sprite from the index given by setGemIndex or setItemIndex, which starts at 0.
 */
package app.effect;

import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;

/**
 * A pickup that hops, rests, then flies off screen towards a fixed point. Kinds 0–9 carry gold.
 * Kinds 10 and 11 are worth 0 and draw from gemSprites and itemSprites.
 */
public class Coin extends SpriteRenderer
{
    /**
     * Kind 10 flies towards this x, the right screen edge. Together with gemTargetY it fixes the
     * slope taken when the rest ends.
     */
    private static final float gemTargetX;
    private static final float gemTargetY;
    /**
     * Gold kinds finish only after passing below this row while left of x = 0. Kind 10 uses the
     * same row as its finish line.
     */
    private static final float goldTargetY;
    /**
     * Current draw position in screen pixels. advance moves it during the hop, and the phase 2
     * step moves it during the flight.
     */
    private float posX;
    private float posY;
    /**
     * Horizontal step per tick during the hop, randomised in the constructor. The switch from rest
     * to flight overwrites it with 40*scaleX.
     */
    private float speed;
    /**
     * Spawn point, never updated. The flight compares its distances to the target, not the
     * position after the hop, to choose which axis moves at full speed.
     */
    private float originX;
    private float originY;
    /**
     * Gold passed to addGold and to the count effect. It is 0 for any kind other than 0–9.
     */
    private int value;
    /**
     * In advance, 0 moves the hop left and 1 moves it right. Any other value leaves x unchanged
     * during the hop.
     */
    private int direction;
    /**
     * Vertical velocity of the hop, added to posY each tick. It starts negative, so the coin first
     * moves up, and grows by 1.1 per tick.
     */
    private float accel;
    private byte phase;
    private byte kind;
    /**
     * Set on arrival and never cleared in this class. The owner polls it through isFinished.
     */
    private boolean finished;
    /**
     * Counts rest ticks. The flight begins once it exceeds 15 for kinds 10 and 11, or 40 for every
     * other kind.
     */
    private int idleTicks;
    /**
     * Gold flight ratio |dx|/|dy| towards the point (0, goldTargetY), fixed once when the rest
     * ends.
     */
    private float slopeRatio;
    /**
     * slopeX is the same ratio for kind 11, and slopeY below is the same ratio for kind 10.
     */
    private float slopeX;
    private float slopeY;
    /**
     * Kind 11 flies towards this point: the right screen edge at 30*scaleY from the top.
     */
    private float itemTargetX;
    private float itemTargetY;
    /**
     * Start velocity of the hop, pointing up. The hop ends once accel has climbed to the absolute
     * value of this, so the coin lands near its start height.
     */
    private final float initialOffset;
    private int[] itemSprites;
    private int itemIndex;
    private int[] gemSprites;
    private int gemIndex;

    static {
        gemTargetX = SpriteRenderer.screenWidth;
        // Both Y targets share one value, 430 scaled by scaleY. So kind 10's vertical target and the
        // finish row of the gold flight are the same.
        goldTargetY = gemTargetY = MyActivity.scaleY * 430.0f;
    }

    public Coin(final byte kind, final float posX, final float posY) {
        // draw reads these with itemIndex (kind 11) and gemIndex (kind 10) unchecked. The
        // indices must stay in 0–11 and 0–8.
        this.itemSprites = new int[] { 324, 326, 327, 332, 330, 325, 334, 335, 329, 328, 333, 331 };
        this.gemSprites = new int[] { 234, 235, 236, 237, 238, 239, 240, 241, 242 };
        this.itemTargetX = SpriteRenderer.screenWidth;
        this.itemTargetY = 30.0f * MyActivity.scaleY;
        this.initialOffset = -(16.0f * MyActivity.scaleY);
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        this.originY = posY;
        this.originX = posX;
        this.direction = SpriteRenderer.randomInt(2);
        // Each random step adds 0.03*scaleX before the 0.5*scaleX base is added. For example, 20
        // steps with scaleX 1 give 0.6 + 0.5 = 1.1 pixels per tick.
        for (int steps = SpriteRenderer.randomInt(50), i = 0; i < steps; ++i) {
            this.speed += 0.03f * MyActivity.scaleX;
        }
        this.speed += MyActivity.scaleX * 0.5f;
        // Kinds 10, 11 and any unlisted kind fall to default and carry no gold.
        switch (kind) {
            case 0: {
                this.value = 1;
                break;
            }
            case 1: {
                this.value = 3;
                break;
            }
            case 2: {
                this.value = 5;
                break;
            }
            case 3: {
                this.value = 10;
                break;
            }
            case 4: {
                this.value = 20;
                break;
            }
            case 5: {
                this.value = 30;
                break;
            }
            case 6: {
                this.value = 50;
                break;
            }
            case 7: {
                this.value = 60;
                break;
            }
            case 8: {
                this.value = 80;
                break;
            }
            case 9: {
                this.value = 100;
                break;
            }
            default: {
                this.value = 0;
                break;
            }
        }
        this.phase = 1;
        // accel starts at the negative initialOffset, so the first hop ticks move the coin up.
        this.accel = this.initialOffset;
    }

    /**
     * Picks a fixed sprite for each gold kind and an indexed sprite for kinds 10 and 11. A kind
     * outside 0–11 draws nothing.
     */
    public void draw() {
        switch (this.kind) {
            case 0: {
                SpriteRenderer.drawTinted(142, this.posX, this.posY, 20, 0);
                break;
            }
            case 1: {
                SpriteRenderer.drawTinted(144, this.posX, this.posY, 20, 0);
                break;
            }
            case 2: {
                SpriteRenderer.drawTinted(143, this.posX, this.posY, 20, 0);
                break;
            }
            case 3: {
                SpriteRenderer.drawTinted(139, this.posX, this.posY, 20, 0);
                break;
            }
            case 4: {
                SpriteRenderer.drawTinted(140, this.posX, this.posY, 20, 0);
                break;
            }
            case 5: {
                SpriteRenderer.drawTinted(137, this.posX, this.posY, 20, 0);
                break;
            }
            case 6: {
                SpriteRenderer.drawTinted(138, this.posX, this.posY, 20, 0);
                break;
            }
            case 7: {
                SpriteRenderer.drawTinted(141, this.posX, this.posY, 20, 0);
                break;
            }
            case 8: {
                SpriteRenderer.drawTinted(145, this.posX, this.posY, 20, 0);
                break;
            }
            case 9: {
                SpriteRenderer.drawTinted(146, this.posX, this.posY, 20, 0);
                break;
            }
            case 10: {
                SpriteRenderer.drawTinted(this.gemSprites[this.gemIndex], this.posX, this.posY, 20, 0);
                break;
            }
            case 11: {
                SpriteRenderer.drawTinted(this.itemSprites[this.itemIndex], this.posX, this.posY, 20, 0);
                break;
            }
        }
    }

    // phase 1: initial hop, phase 0: short rest, phase 2: flight towards the target corner
    public void update() {
        // Each call runs one step of the current phase. Phase 1 delegates to advance, phase 0
        // counts rest ticks, and phase 2 moves the coin and checks for arrival. Every kind other
        // than 10 and 11 takes the gold branch at default.
        switch (this.kind) {
            case 10: {
                switch (this.phase) {
                    case 1: {
                        this.advance();
                        break;
                    }
                    case 0: {
                        ++this.idleTicks;
                        if (this.idleTicks > 15) {
                            this.phase = 2;
                            // Worked example: posX 100, screenWidth 480, posY 130 and a target row
                            // of 430 give 380/300 ≈ 1.27 horizontal pixels per vertical pixel.
                            this.slopeY = Math.abs(this.posX - Coin.gemTargetX) / Math.abs(this.posY - Coin.gemTargetY);
                            this.speed = MyActivity.scaleX * 40.0f;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // Whichever distance from the spawn point is larger gets the full step,
                        // and the other axis is scaled by slopeY. With 380 > 300 from the example,
                        // x grows by 40 and y by about 40/1.27 ≈ 31.6 per tick.
                        if (Coin.gemTargetX - this.originX > Coin.gemTargetY - this.originY) {
                            this.posX += this.speed;
                            this.posY += this.speed / this.slopeY;
                        }
                        else {
                            this.posX += this.speed * this.slopeY;
                            this.posY += this.speed;
                        }
                        // posX only grows during this flight, so once it is positive it stays
                        // positive. Arrival is then decided by crossing the goldTargetY row.
                        if (this.posX > 0.0f && this.posY > Coin.goldTargetY) {
                            this.finished = true;
                            SpriteRenderer.playSound(R.raw.s_sb);
                            MineScene.unlockAchievement((byte)48);
                            // The secret mine unlocks only if every slot is non-zero. An empty
                            // gemSlots array counts as full.
                            boolean allFilled = true;
                            for (int i = 0; i < MineScene.gemSlots.length; ++i) {
                                if (MineScene.gemSlots[i] == 0) {
                                    allFilled = false;
                                }
                            }
                            if (allFilled) {
                                MineScene.unlockAchievement((byte)49);
                                MineScene.unlockSecretMine();
                                break;
                            }
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 11: {
                switch (this.phase) {
                    case 1: {
                        this.advance();
                        break;
                    }
                    case 0: {
                        ++this.idleTicks;
                        if (this.idleTicks > 15) {
                            this.phase = 2;
                            // Same ratio as kind 10, but measured towards itemTargetX and itemTargetY,
                            // so the flight goes right and up.
                            this.slopeX = Math.abs(this.posX - this.itemTargetX) / Math.abs(this.posY - this.itemTargetY);
                            this.speed = MyActivity.scaleX * 40.0f;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // Compares the horizontal distance with the upward distance from the spawn
                        // point. The larger one gets the full 40*scaleX step, and the other axis
                        // is scaled by slopeX.
                        if (this.itemTargetX - this.originX > this.originY - this.itemTargetY) {
                            this.posX += this.speed;
                            this.posY -= this.speed / this.slopeX;
                        }
                        else {
                            this.posY -= this.speed;
                            this.posX += this.speed * this.slopeX;
                        }
                        // Kind 11 finishes only once it is right of itemTargetX and above itemTargetY.
                        if (this.posX > this.itemTargetX && this.posY < this.itemTargetY) {
                            this.finished = true;
                            SpriteRenderer.playSound(R.raw.s_chest0);
                            // Kind 11 carries no gold and changes no counters. Arrival only plays
                            // the chest sound and hands over to MineScene.checkAllUnlocked.
                            MineScene.checkAllUnlocked();
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            default: {
                switch (this.phase) {
                    case 1: {
                        this.advance();
                        break;
                    }
                    case 0: {
                        ++this.idleTicks;
                        if (this.idleTicks > 40) {
                            this.phase = 2;
                            // Worked example: resting at (200, 330) with goldTargetY 430 gives
                            // 200/100 = 2.
                            this.slopeRatio = Math.abs(this.posX - 0.0f) / Math.abs(this.posY - Coin.goldTargetY);
                            this.speed = 40.0f * MyActivity.scaleX;
                            // Gold is credited, and its count effect shown, as the flight starts.
                            // Arrival later adds only counters and achievements.
                            MineScene.spawnEffectWithCount((byte)2, this.posX, this.posY, this.value);
                            MineScene.addGold(this.value);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // Worked example: a spawn point of (200, 330) gives 200 > 100. So x drops
                        // by 40 per tick and y grows by 40/2 = 20 per tick.
                        if (this.originX - 0.0f > Coin.goldTargetY - this.originY) {
                            this.posX -= this.speed;
                            this.posY += this.speed / this.slopeRatio;
                        }
                        else {
                            this.posY += this.speed;
                            this.posX -= this.speed * this.slopeRatio;
                        }
                        // Both conditions must hold: the coin is left of x = 0 and below the
                        // goldTargetY row.
                        if (this.posX < 0.0f && this.posY > Coin.goldTargetY) {
                            this.finished = true;
                            SpriteRenderer.playSound(R.raw.s_gold);
                            // Kind k in 0–9 bumps statValues 28+2k and 29+2k. The first counter
                            // unlocks achievement 28+2k at its own target. The second must reach
                            // its target or update returns early; otherwise achievement 29+2k is
                            // unlocked below. For example, kind 3 uses 34 and 35.
                            int achievement = 1;
                            switch (this.kind) {
                                case 0: {
                                    ++MineScene.statValues[28];
                                    ++MineScene.statValues[29];
                                    if (MineScene.statValues[28] >= AchievementTable.targets[28]) {
                                        MineScene.unlockAchievement((byte)28);
                                    }
                                    if (MineScene.statValues[29] < AchievementTable.targets[29]) {
                                        return;
                                    }
                                    achievement = 29;
                                    break;
                                }
                                case 1: {
                                    ++MineScene.statValues[30];
                                    ++MineScene.statValues[31];
                                    if (MineScene.statValues[30] >= AchievementTable.targets[30]) {
                                        MineScene.unlockAchievement((byte)30);
                                    }
                                    if (MineScene.statValues[31] < AchievementTable.targets[31]) {
                                        return;
                                    }
                                    achievement = 31;
                                    break;
                                }
                                case 2: {
                                    ++MineScene.statValues[32];
                                    ++MineScene.statValues[33];
                                    if (MineScene.statValues[32] >= AchievementTable.targets[32]) {
                                        MineScene.unlockAchievement((byte)32);
                                    }
                                    if (MineScene.statValues[33] < AchievementTable.targets[33]) {
                                        return;
                                    }
                                    achievement = 33;
                                    break;
                                }
                                case 3: {
                                    ++MineScene.statValues[34];
                                    ++MineScene.statValues[35];
                                    if (MineScene.statValues[34] >= AchievementTable.targets[34]) {
                                        MineScene.unlockAchievement((byte)34);
                                    }
                                    if (MineScene.statValues[35] < AchievementTable.targets[35]) {
                                        return;
                                    }
                                    achievement = 35;
                                    break;
                                }
                                case 4: {
                                    ++MineScene.statValues[36];
                                    ++MineScene.statValues[37];
                                    if (MineScene.statValues[36] >= AchievementTable.targets[36]) {
                                        MineScene.unlockAchievement((byte)36);
                                    }
                                    if (MineScene.statValues[37] < AchievementTable.targets[37]) {
                                        return;
                                    }
                                    achievement = 37;
                                    break;
                                }
                                case 5: {
                                    ++MineScene.statValues[38];
                                    ++MineScene.statValues[39];
                                    if (MineScene.statValues[38] >= AchievementTable.targets[38]) {
                                        MineScene.unlockAchievement((byte)38);
                                    }
                                    if (MineScene.statValues[39] < AchievementTable.targets[39]) {
                                        return;
                                    }
                                    achievement = 39;
                                    break;
                                }
                                case 6: {
                                    ++MineScene.statValues[40];
                                    ++MineScene.statValues[41];
                                    if (MineScene.statValues[40] >= AchievementTable.targets[40]) {
                                        MineScene.unlockAchievement((byte)40);
                                    }
                                    if (MineScene.statValues[41] < AchievementTable.targets[41]) {
                                        return;
                                    }
                                    achievement = 41;
                                    break;
                                }
                                case 7: {
                                    ++MineScene.statValues[42];
                                    ++MineScene.statValues[43];
                                    if (MineScene.statValues[42] >= AchievementTable.targets[42]) {
                                        MineScene.unlockAchievement((byte)42);
                                    }
                                    if (MineScene.statValues[43] < AchievementTable.targets[43]) {
                                        return;
                                    }
                                    achievement = 43;
                                    break;
                                }
                                case 8: {
                                    ++MineScene.statValues[44];
                                    ++MineScene.statValues[45];
                                    if (MineScene.statValues[44] >= AchievementTable.targets[44]) {
                                        MineScene.unlockAchievement((byte)44);
                                    }
                                    if (MineScene.statValues[45] < AchievementTable.targets[45]) {
                                        return;
                                    }
                                    achievement = 45;
                                    break;
                                }
                                case 9: {
                                    ++MineScene.statValues[46];
                                    ++MineScene.statValues[47];
                                    if (MineScene.statValues[46] >= AchievementTable.targets[46]) {
                                        MineScene.unlockAchievement((byte)46);
                                    }
                                    if (MineScene.statValues[47] < AchievementTable.targets[47]) {
                                        return;
                                    }
                                    achievement = 47;
                                    break;
                                }
                                case 10: {
                                    ++MineScene.statValues[48];
                                    ++MineScene.statValues[49];
                                    if (MineScene.statValues[48] >= AchievementTable.targets[48]) {
                                        MineScene.unlockAchievement((byte)48);
                                    }
                                    if (MineScene.statValues[49] < AchievementTable.targets[49]) {
                                        return;
                                    }
                                    achievement = 49;
                                    break;
                                }
                                // A kind with no counter pair returns without an unlock.
                                default: {
                                    return;
                                }
                            }
                            // Reached only once the second counter of this kind has met its
                            // target. Because the counter keeps growing, this runs again on every
                            // later arrival of that kind.
                            MineScene.unlockAchievement((byte)achievement);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    // Initial hop: drifts sideways and falls back under gravity until the start velocity is spent.
    private void advance() {
        switch (this.direction) {
            case 0: {
                this.posX -= this.speed;
                break;
            }
            case 1: {
                this.posX += this.speed;
                break;
            }
        }
        // Position moves by the current velocity before the velocity grows. With scaleY 1, accel
        // runs -16, -14.9, … over 30 ticks until it reaches at least 16, and those steps sum to
        // about -1.5 pixels.
        this.posY += this.accel;
        this.accel += 1.1f;
        // Comparing with the absolute value makes the hop end once the downward speed matches the
        // upward start speed.
        if (this.accel >= Math.abs(this.initialOffset)) {
            this.phase = 0;
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Returns 0 for kinds 10 and 11.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Must stay within itemSprites (0–11) while kind is 11.
     */
    public void setItemIndex(final int itemIndex) {
        this.itemIndex = itemIndex;
    }

    /**
     * Must stay within gemSprites (0–8) while kind is 10.
     */
    public void setGemIndex(final int gemIndex) {
        this.gemIndex = gemIndex;
    }
}
