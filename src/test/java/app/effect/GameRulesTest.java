/*
 * Checks the rules under the jobs on separate objects: Slider snapping and bounds, an ore's hits,
 * drops, respawn and fade, a coin's single credit, draw placement, the chest's reward bands, the
 * gem and treasure caps, the mine gate's dialog order, the purchase actions, and a cut-off save
 * file. Randomness is pinned by swapping SpriteRenderer's private random for answers(), so a chest
 * roll or a respawn type is chosen by the test. Objects are built and updated directly rather than
 * through scene frames, though most tests enter a mine first through the helpers.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.game.GameView;
import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/** The rules the jobs rest on, where a fault would not show in a job's own test. */
public class GameRulesTest extends GameTestBase {

    static Slider dragged(int mode, float from, float to) {
        return dragged(mode, from, to, 100);
    }

    /**
     * A slider along x (mode 0) or y (mode 1) of 4 items of 200, dragged from one offset to another,
     * then updated until it rests or for the given number of updates.
     */
    static Slider dragged(int mode, float from, float to, int updates) {
        // With items of 200 and maxIndex 3, the offset may rest between 0 and -600.
        Slider s = new Slider(mode);
        s.itemSize = 200;
        s.maxIndex = 3;
        s.offset = from;
        s.onTouch(DOWN, 500, 500);
        // The same delta is applied on both axes, so one call serves either mode.
        s.onTouch(MOVE, 500 + to - from, 500 + to - from);
        s.onTouch(UP, 500 + to - from, 500 + to - from);
        for (int i = 0; i < updates && s.state != 0; i++) s.update();
        return s;
    }

    @Test
    public void sliderSnapsToTheNearerItemAndSpringsBackInsideItsBounds() {
        for (int mode = 0; mode < 2; mode++) {
            // Dropped at -450, that is 2.25 items, the slider snaps to the nearer -400.
            assertEquals(-400, dragged(mode, 0, -450).offset, 0f);
            // Dropped at -550, that is 2.75 items, the slider snaps to -600.
            assertEquals(-600, dragged(mode, -400, -550).offset, 0f);
            // Dragged past either end, the slider springs back to 0 or -600.
            assertEquals(0, dragged(mode, 0, 100).offset, 0f);
            assertEquals(-600, dragged(mode, -600, -700).offset, 0f);
            // A 39-pixel drag comes to rest.
            assertEquals(0, dragged(mode, 0, -39).state);
            // Dropped exactly on an item, the slider holds there after one update.
            assertEquals(-200, dragged(mode, 0, -200, 1).offset, 0f);
            // From -110 the snap reaches -200 within six updates.
            assertEquals(-200, dragged(mode, 0, -110, 6).offset, 0f);
        }
        // Offset -400 is item 2.
        assertEquals(2, dragged(0, 0, -450).getSnappedIndex());
    }

    @Test
    public void oreCracksThenBreaksDropsAndRespawnsWhileFadingOresVanishUnhit() throws Exception {
        enterMine();
        MovingTarget ore = new MovingTarget((byte) 0, 100, 100);
        // Even a strike of zero power unlocks achievement 69.
        ore.attack(0f);
        assertTrue(MineScene.isAchieved(69));
        ore.attack(100f);
        // The first strike of 100 leaves the ore in place; the second breaks it and counts 1 in
        // statValues[13].
        assertTrue(ore.intersects(110, 110, 1, 1));
        ore.attack(100f);
        assertFalse(ore.intersects(110, 110, 1, 1));
        assertEquals(1, MineScene.statValues[13]);
        int drops = vector("coins").size();
        for (int i = 0; i < 41; i++) ore.update();
        // The drop arrives 41 updates after the break, and the ore is back after 351 more.
        assertEquals(drops + 1, vector("coins").size());
        for (int i = 0; i < 351; i++) ore.update();
        assertTrue(ore.intersects(110, 110, 1, 1));

        MovingTarget fading = new MovingTarget((byte) 15, 100, 100);
        for (int i = 0; i < 14 * 51 - 1; i++) fading.update();
        // A type-15 ore still stands after 713 updates and is gone on the 714th.
        assertTrue(fading.intersects(110, 110, 1, 1));
        fading.update();
        assertFalse(fading.intersects(110, 110, 1, 1));
        // Come back as a fading type, it is opaque again and lasts a whole fade.
        set(SpriteRenderer.class, "random", answers(0, 0, 0, 0));
        for (int i = 0; i < 351; i++) fading.update();
        // With zero rolls it returns opaque and still stands 60 updates later.
        assertTrue(fading.intersects(110, 110, 1, 1));
        for (int i = 0; i < 60; i++) fading.update();
        assertTrue(fading.intersects(110, 110, 1, 1));
    }

    @Test
    public void goldCoinCreditsOnceWhenItsFlightStarts() throws Exception {
        enterMine();
        Coin coin = new Coin((byte) 3, 400, 200);
        int gold = MineScene.gold, ticks = 0;
        while (MineScene.gold == gold && ticks++ < 200) coin.update();
        // Gold rises by 10 while the coin is still flying.
        assertEquals(gold + 10, MineScene.gold);
        assertFalse(coin.isFinished());
        while (!coin.isFinished() && ticks++ < 400) coin.update();
        assertTrue(coin.isFinished());
        // Finishing the flight adds nothing more.
        assertEquals(gold + 10, MineScene.gold);
    }

    static Bitmap blank() {
        Bitmap screen = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
        SpriteRenderer.canvas = new Canvas(screen);
        return screen;
    }

    @Test
    public void drawCallsKeepEachMirrorAndPlaceImagesAndTextWhereAsked() throws Exception {
        Bitmap arrow = SpriteRenderer.getBitmap(0), screen = blank();
        // The page arrow mirrored across, then flipped upright: each flip draws its own copy.
        SpriteRenderer.drawImage(0, 0, 0, -1, 0, 2);
        SpriteRenderer.drawImage(0, 100, 0, -1, 0, 1);
        assertEquals(arrow.getPixel(5, 49), screen.getPixel(105, 10));
        // The compared pixel is not transparent, so the match shows that the arrow itself was
        // drawn there.
        assertTrue(Color.alpha(arrow.getPixel(5, 49)) > 0);
        // Enlarged at (300, 100), the whole arrow shows from there.
        SpriteRenderer.drawEnlarged(0, 300, 100);
        assertEquals(arrow.getPixel(3, 30), screen.getPixel(304, 142));
        // Text at alignment 0 hangs from y, as with bit 16, whatever image was drawn before it.
        Bitmap top = blank();
        SpriteRenderer.drawTinted(0, 0, 0, 20, 2);
        scene.drawText("x 2", 100, 200, -1, 18, 16);
        Bitmap zero = blank();
        SpriteRenderer.drawTinted(0, 0, 0, 20, 2);
        scene.drawText("x 2", 100, 200, -1, 18, 0);
        // Text drawn at alignment 0 and at alignment 16 must leave identical screens.
        assertTrue(top.sameAs(zero));
    }

    @Test
    public void photoResultIsKeptAndASecondStartStopsTheOldRenderThread() throws Exception {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Method result = MyActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Request code 3023 with RESULT_OK stores the very bitmap from the data extra.
        result.invoke(controller.get(), 3023, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertSame(photo, get(controller.get(), "photo"));
        Thread old = (Thread) get(GameView.class, "renderThread");
        view().startRendering(scene);
        // Starting rendering again ends the previous render thread.
        assertFalse(old.isAlive());
    }

    /** A stand-in for the game's Random that answers the given numbers first. */
    static Random answers(int... values) {
        return new Random() {
            int next;

            @Override
            public int nextInt(int bound) {
                // Each queued value is capped at bound − 1, so answers(999) under a bound of 100
                // yields 99. After the queue runs out, the answers are ordinary random numbers.
                return next < values.length ? Math.min(values[next++], bound - 1) : super.nextInt(bound);
            }
        };
    }

    /** Opens a chest, picks the middle zone and plays it to its payout with the given rolls. */
    static ChoicePanel pick(int... rolls) throws Exception {
        ChoicePanel chest = new ChoicePanel(2, 300, 150);
        chest.isTouched(350, 200);
        // Resets frameCount so each chest runs the same frame sequence whatever ran before.
        MineScene.frameCount = 0;
        for (int i = 0; i < 51; i++) chest.update();
        chest.selectZone(320, 300);
        chest.selectZone(420, 300);
        set(SpriteRenderer.class, "random", answers(rolls));
        for (int i = 0; i < 10; i++) chest.update();
        return chest;
    }

    @Test
    public void chestZonesAndRewardBandsPayOnce() throws Exception {
        enterMine();
        ChoicePanel chest = new ChoicePanel(2, 300, 150);
        // Only a touch on the chest opens it.
        assertFalse(chest.isTouched(10, 10));
        assertTrue(chest.isTouched(350, 200));
        int gold = MineScene.gold, exp = MineScene.exp, bombs = MineScene.bombStock, whetstones = MineScene.whetstoneStock;
        pick(0, 0);
        // Rolls of (0, 0) and (1, 1) each fill the gem slot named by the second roll.
        assertEquals(1, MineScene.gemSlots[0]);
        pick(1, 1);
        assertEquals(1, MineScene.gemSlots[1]);
        pick(21, 0);
        // A roll of 21 pays 1000 gold, 60 a whetstone, and 100 a bomb.
        assertEquals(gold += 1000, MineScene.gold);
        pick(60);
        assertEquals(whetstones + 1, MineScene.whetstoneStock);
        pick(100);
        assertEquals(bombs + 1, MineScene.bombStock);
        pick(500, 1);
        // A roll of 500 pays 100 exp, and 999 pays 10 gold.
        assertEquals(exp + 100, MineScene.exp);
        ChoicePanel last = pick(999, 0);
        assertEquals(gold += 10, MineScene.gold);
        for (int i = 0; i < 72; i++) last.update();
        // 72 further updates pay nothing more, and the chest finishes.
        assertEquals(gold, MineScene.gold);
        assertTrue(last.isFinished());
    }

    @Test
    public void gemsAndTreasuresStopAtTheirCaps() throws Exception {
        enterMine();
        Vector coins = vector("coins");
        Arrays.fill(MineScene.gemSlots, 1);
        MineScene.spawnGem(400, 200);
        // With every gem slot full, no gem is spawned.
        assertEquals(0, coins.size());
        MineScene.spawnTreasure(400, 200);
        // With no mine visits, no treasure is spawned either.
        assertEquals(0, coins.size());
        MineScene.mineVisits = 1;
        MineScene.spawnTreasure(400, 200);
        MineScene.spawnTreasure(400, 200);
        // After one visit, two spawns yield one treasure, and spawnCount reaches 1.
        assertEquals(1, coins.size());
        assertEquals(1, MineScene.spawnCount);
        Arrays.fill(MineScene.itemSlots, 1);
        MineScene.mineVisits = 5;
        MineScene.spawnTreasure(400, 200);
        // With every item slot full, even five visits yield no treasure.
        assertEquals(1, coins.size());
    }

    String enter() throws Exception {
        tap(800, 450);
        String text = dialog();
        // Dismisses any dialog with the negative button so the next tap starts clean; returns null
        // when none showed.
        if (text != null) press(DialogInterface.BUTTON_NEGATIVE);
        return text;
    }

    @Test
    public void mineGateAsksForLevelThenGoldThenConfirms() throws Exception {
        toMineSelect();
        String cost = "This mine needs%dGold。", sure = "Are you sure?";
        int[][] mines = {{2, R.string.veins_富饶矿山_need}, {3, R.string.veins_宝石矿山_need}, {4, R.string.veins_皇家矿山_need}};
        for (int[] mine : mines) {
            // Drags only the pages still needed from the current mine to this one.
            selectMine(mine[0] - scene.veinMenu.getSnappedIndex());
            int level = AchievementTable.mineRequiredLevels[mine[0]], price = AchievementTable.mineCosts[mine[0]];
            MineScene.level = level - 1;
            MineScene.gold = price;
            // The order is level first, then gold, then the confirmation, each checked one short
            // of its need.
            assertEquals(string(mine[1]), enter());
            MineScene.level = level;
            MineScene.gold = price - 1;
            assertEquals(String.format(cost, price), enter());
            MineScene.gold = price;
            assertEquals(sure, enter());
            // Declining the confirmation leaves mine select open.
            assertEquals(14, state());
        }
        selectMine(1);
        // Mine 5 asks for its own condition rather than a level or price.
        assertEquals(string(R.string.veins_神秘矿山_need), enter());
    }

    @Test
    public void eachPurchaseActionPaysOnlyForItsOwnMine() throws Exception {
        // Only actions 17, 2, 5 and 8 buy mines 1 to 4. The rest are expected to charge
        // mineCosts[0] and unlock nothing.
        int[][] purchases = {{17, 1}, {2, 2}, {5, 3}, {8, 4}, {0, 0}, {1, 0}, {3, 0}, {4, 0}, {6, 0}, {7, 0},
                {9, 0}, {11, 0}, {12, 0}, {15, 0}, {16, 0}};
        for (int[] p : purchases) {
            MineScene.gold = 100000;
            Arrays.fill(MineScene.mineUnlocked, 0);
            new DialogClickListener(scene, p[0]).onClick(null, DialogInterface.BUTTON_POSITIVE);
            assertEquals("action " + p[0], 100000 - AchievementTable.mineCosts[p[1]], MineScene.gold);
            int[] unlocked = new int[6];
            if (p[1] > 0) unlocked[p[1]] = 1;
            assertEquals("action " + p[0], Arrays.toString(unlocked), Arrays.toString(MineScene.mineUnlocked));
        }
    }

    @Test
    public void shortSaveFileFailsAfterTheFieldsItHolds() throws Exception {
        try (DataOutputStream out = new DataOutputStream(MyActivity.instance.openFileOutput("wt_wakuang.dat", 0))) {
            for (int i = 0; i < 6; i++) out.writeInt(1);
            // Six ints of 1, then a 9: the file ends before the fields read after these.
            out.writeInt(9);
        }
        try {
            GameScene.loadData();
            throw new AssertionError("a short file must not load");
        } catch (EOFException expected) {
        }
        // The six values fill mineUnlocked and the 9 becomes the level. Gold, read later, keeps
        // its default of 200.
        assertEquals(9, MineScene.level);
        assertEquals(1, MineScene.mineUnlocked[5]);
        assertEquals(200, MineScene.gold);
    }
}
