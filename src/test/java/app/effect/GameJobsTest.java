/*
 * Drives each player-facing job of the game through the MineScene that MyActivity builds. It sends
 * taps and drags straight to processTouch, steps frames by hand with update(), and reads static
 * MineScene fields and private state by reflection. Most tests begin from a helper that walks
 * through the opening states to title, mine select or a mine. They rely on the frame counts those
 * helpers wait for. Dialogs are read and answered through the main looper, the clock is moved with
 * SystemClock for timed effects, and static fields are set directly to reach rare cases such as a
 * locked mine or a full gem set.
 */
package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.game.GameView;
import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;
import com.wt.wakuangads.R;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

/** One short test for each job of the game, through the code MyActivity joins. */
public class GameJobsTest extends GameTestBase {
    /**
     * Short names for the dialog buttons that press() clicks.
     */
    static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;

    void back() throws Exception {
        sync();
        // Goes to the scene's own key handler, not the activity's, so this reaches the in-game
        // back handling without the activity's exit dialog.
        scene.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    String awaitDialog(int max) throws Exception {
        // Stops at the first frame that shows a dialog; if none shows within max frames, the
        // result is null.
        for (int i = 0; i < max && dialog() == null; i++) update();
        return dialog();
    }

    static int gems() {
        int n = 0;
        // Each slot holds 0 or 1 in these tests, so the sum is the number of gems held.
        for (int g : MineScene.gemSlots) n += g;
        return n;
    }

    @Test
    public void launchScalesFromTheDisplayAndLoadsToTheSplash() throws Exception {
        // On the 854x480 design screen no scaling is needed, and the centre is half of each side:
        // 427 and 240.
        assertEquals(1f, MyActivity.scaleX, 0f);
        assertEquals(1f, MyActivity.scaleY, 0f);
        assertEquals(854, SpriteRenderer.screenWidth);
        assertEquals(480, SpriteRenderer.screenHeight);
        assertEquals(427, SpriteRenderer.centerX);
        assertEquals(240, SpriteRenderer.centerY);
        // Rendering is checked only once the scene has reached state 2, at most four frames after
        // launch.
        until(2, 4);
        Bitmap screen = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
        SpriteRenderer.canvas = new Canvas(screen);
        // Renders into an off-screen bitmap set as the shared canvas, so single pixels can be
        // compared.
        scene.render();
        assertEquals(SpriteRenderer.getBitmap(223).getPixel(10, 470), screen.getPixel(10, 470)); // the title background
    }

    @Test
    public void splashTapOpensTitleAfterSlideIn() throws Exception {
        until(2, 10);
        viewTouch(UP, 400, 300);
        // The tap starts state 13, which holds for nine more frames and gives way to state 0 on
        // the tenth.
        assertEquals(13, state());
        frames(9);
        assertEquals(13, state());
        frames(1);
        assertEquals(0, state());
    }

    /** A touch as the player makes it: through the view and the render thread's task queue. */
    void viewTouch(int action, float x, float y) throws Exception {
        sync();
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // The view must report the touch as consumed.
        assertTrue(view().onTouchEvent(event));
        // As the framework does once the callback returns: the event goes back to the pool, and
        // the next event may reuse it.
        event.recycle();
        MotionEvent.obtain(0, 0, MOVE, 0, 0, 0);
        // The render thread runs queued touches before a frame; without a surface it waits, so
        // the test runs them here.
        Object thread = get(GameView.class, "renderThread");
        synchronized (thread) {
            List tasks = (List) get(thread, "pendingTasks");
            // Running and then clearing the queue under the thread's lock means each queued touch
            // runs once, before the assertions that follow.
            for (Object task : tasks) ((Runnable) task).run();
            tasks.clear();
        }
    }

    @Test
    public void titleSoundToggleSwitchesEffectsAndMusic() throws Exception {
        toTitle();
        // One tap at the corner turns both sound effects and music off; a second tap turns both
        // on.
        viewTouch(DOWN, 795, 45);
        assertFalse(SpriteRenderer.soundEffectsOn);
        assertFalse(SpriteRenderer.musicOn);
        viewTouch(DOWN, 795, 45);
        assertTrue(SpriteRenderer.soundEffectsOn);
        assertTrue(SpriteRenderer.musicOn);
    }

    @Test
    public void helpPagesTurnByDragAndBackReturnsToTitle() throws Exception {
        toTitle();
        tap(200, 335);
        until(6, 20);
        assertEquals(0, scene.helpPages.getSnappedIndex());
        // A drag 600 pixels to the left, followed by 30 frames to settle, moves the help pages
        // from index 0 to 1.
        drag(800, 240, 200);
        frames(30);
        assertEquals(1, scene.helpPages.getSnappedIndex());
        back();
        // Back from help returns to state 0 within 60 frames.
        until(0, 60);
    }

    @Test
    public void aboutOpensFromTitleAndReturns() throws Exception {
        toTitle();
        // The tap opens state 5, and any tap on it returns to state 0.
        tap(300, 400);
        assertEquals(5, state());
        tap(400, 200);
        assertEquals(0, state());
    }

    @Test
    public void backOnTitleAsksToExitAndOnlyExitFinishes() throws Exception {
        toTitle();
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The activity consumes back on the title and shows the exit question.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, key));
        assertEquals(string(R.string.exit_info), dialog());
        press(YES);
        // The positive button keeps the activity running; only the negative one finishes it.
        assertFalse(controller.get().isFinishing());
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, key);
        press(NO);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void mineSelectOpensWithFirstMineUnlocked() throws Exception {
        toTitle();
        tap(140, 265);
        until(14, 40);
        assertEquals(0, scene.veinMenu.getSnappedIndex());
        // The first mine is unlocked from the defaults, and the menu opens on it.
        assertEquals(1, MineScene.mineUnlocked[0]);
    }

    @Test
    public void lockedMineAsksForLevelThenSellsForGold() throws Exception {
        toMineSelect();
        // One drag to the right moves from the first mine to the second.
        selectMine(1);
        tap(800, 450);
        // Below the mine's level the enter button only asks for the level, and nothing is bought.
        assertEquals(string(R.string.veins_普通矿山_need), dialog());
        press(YES);
        MineScene.level = 5;
        MineScene.gold = 1500;
        tap(800, 450);
        assertEquals("Are you sure?", dialog());
        press(YES);
        // At level 5 with 1500 gold, confirming takes 1000 gold and unlocks the mine.
        assertEquals(500, MineScene.gold);
        assertEquals(1, MineScene.mineUnlocked[1]);
        MineScene.mineUnlocked[1] = 0;
        // Clearing the flag in memory and loading again restores it, which shows the purchase was
        // saved.
        assertTrue(GameScene.loadData());
        assertEquals(1, MineScene.mineUnlocked[1]);
    }

    @Test
    public void strikeCostsGoldGivesExpAndBrokenOreCoinsCreditGold() throws Exception {
        enterMine();
        assertEquals(0, MineScene.mineLevel);
        tap(430, 300);
        // From the default 200 gold, one strike costs 1 gold and gives 1 exp.
        assertEquals(199, MineScene.gold);
        assertEquals(1, MineScene.exp);
        MineScene.gold = 0;
        tap(430, 300);
        // With no gold, a strike neither costs anything nor gives exp.
        assertEquals(0, MineScene.gold);
        assertEquals(1, MineScene.exp);

        MineScene.gold = 1000;
        MovingTarget ore = null;
        for (Object o : vector("ores")) {
            // Keeps the last ore in the vector whose type is 2 or less.
            if ((Byte) get(o, "type") <= 2) ore = (MovingTarget) o;
        }
        float[] c = centre(ore);
        // Strikes the ore's centre until it no longer covers that point, at most 100 times.
        for (int i = 0; i < 100 && ore.intersects(c[0], c[1], 1, 1); i++) tap(c[0], c[1]);
        assertFalse(ore.intersects(c[0], c[1], 1, 1));
        Vector coins = vector("coins");
        for (int i = 0; i < 50 && coins.isEmpty(); i++) update();
        int gold = MineScene.gold, value = 0;
        // Sums the value of every coin as it appears, before any has landed.
        for (Object coin : coins) value += ((Coin) coin).getValue();
        for (int i = 0; i < 200 && !coins.isEmpty(); i++) update();
        assertTrue(coins.isEmpty());
        // Once every coin is gone, gold has risen by exactly their sum and nothing more.
        assertEquals(gold + value, MineScene.gold);
    }

    @Test
    public void drillTierButtonsChangeTheStrikeCost() throws Exception {
        enterMine();
        tap(510, 450);
        tap(430, 300);
        // After the button at 510,450 a strike costs 3 gold (200 to 197).
        assertEquals(197, MineScene.gold);
        tap(345, 450);
        tap(345, 450);
        tap(430, 300);
        // Two taps at 345,450 make the next strike cost 9 gold (197 to 188).
        assertEquals(188, MineScene.gold);
    }

    @Test
    public void bombArmsOnlyWithStockAndItsBlastBreaksOresInRadius() throws Exception {
        enterMine();
        MineScene.bombStock = 0;
        tap(575, 435);
        tap(430, 300);
        // With no bombs in stock the button does not arm, and the tap is an ordinary 1-gold
        // strike.
        assertEquals(199, MineScene.gold);
        MineScene.bombStock = 2;
        tap(575, 435);
        Vector ores = vector("ores");
        MovingTarget near = (MovingTarget) ores.get(0), far = near;
        float[] c = centre(near);
        for (Object o : ores) {
            float[] p = centre((MovingTarget) o), q = centre(far);
            // Picks the ore whose centre is farthest from the first ore's centre.
            if (Math.hypot(p[0] - c[0], p[1] - c[1]) > Math.hypot(q[0] - c[0], q[1] - c[1])) far = (MovingTarget) o;
        }
        float[] f = centre(far);
        // The far ore must lie more than 250 pixels away, so a blast that reaches it would break
        // it too.
        assertTrue(Math.hypot(f[0] - c[0], f[1] - c[1]) > 250);
        touch(DOWN, c[0], c[1]);
        touch(MOVE, c[0], c[1]);
        touch(UP, c[0], c[1]);
        // Placing the bomb takes one from stock and no gold.
        assertEquals(1, MineScene.bombStock);
        assertEquals(199, MineScene.gold);
        assertEquals(1, vector("bombs").size());
        assertTrue(near.intersects(c[0], c[1], 1, 1));
        frames(80);
        assertFalse(near.intersects(c[0], c[1], 1, 1));
        // After 80 frames the blast has broken the near ore but left the far one standing.
        assertTrue(far.intersects(f[0], f[1], 1, 1));
    }

    @Test
    public void whetstoneArmsOnlyWithStockAndRunsItsMinute() throws Exception {
        enterMine();
        MineScene.whetstoneStock = 0;
        tap(650, 440);
        tap(430, 440);
        // With no whetstones in stock the button leaves the effect off.
        assertFalse((Boolean) get(scene, "whetstoneActive"));
        MineScene.whetstoneStock = 2;
        tap(650, 440);
        tap(430, 440);
        assertTrue((Boolean) get(scene, "whetstoneActive"));
        assertEquals(1, MineScene.whetstoneStock);
        // Moves the clock by a full minute: the effect is still on, and it ends one second later.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 60_000);
        frames(1);
        assertTrue((Boolean) get(scene, "whetstoneActive"));
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 1_000);
        frames(1);
        assertFalse((Boolean) get(scene, "whetstoneActive"));
    }

    @Test
    public void levelRisesOncePastThresholdAndUnlocksItsAchievements() throws Exception {
        MineScene.addExp(400);
        // 400 exp keeps level 1. One more exp raises the level to 2 and leaves exp at 0.
        assertEquals(1, MineScene.level);
        MineScene.addExp(1);
        assertEquals(2, MineScene.level);
        assertEquals(0, MineScene.exp);
        assertTrue(MineScene.isAchieved(0));
        MineScene.addExp(100000);
        // A huge amount of exp raises the level by only one step per call.
        assertEquals(3, MineScene.level);
        MineScene.level = 4;
        MineScene.addExp(100000);
        assertEquals(5, MineScene.level);
        // Reaching level 5 unlocks achievements 1 and 7, but not 2.
        assertTrue(MineScene.isAchieved(1) && MineScene.isAchieved(7));
        assertFalse(MineScene.isAchieved(2));
    }

    @Test
    public void achievementQueuesOneBannerAndSavesAndListTabsCount() throws Exception {
        enterMine();
        MineScene.unlockAchievement((byte) 20);
        // A second unlock of the same achievement queues no second banner.
        MineScene.unlockAchievement((byte) 20);
        assertEquals(1, vector("achievements").size());
        MineScene.achieved[20] = 0;
        // The unlock was saved: loading restores the flag cleared in memory.
        assertTrue(GameScene.loadData());
        assertTrue(MineScene.isAchieved(20));
        for (int i = 21; i < 25; i++) MineScene.unlockAchievement((byte) i);
        tap(160, 40);
        // Tapping the achievement icon opens the list in state 20.
        assertEquals(20, state());
        tap(740, 240);
        assertEquals(2, scene.achievementList.maxIndex);
        tap(740, 310);
        // This tab counts five fewer entries than the tab at 740,170, one for each achievement
        // unlocked above.
        assertEquals(79 - 5 - 3, scene.achievementList.maxIndex);
        tap(740, 170);
        assertEquals(79 - 3, scene.achievementList.maxIndex);
    }

    @Test
    public void gemMapAndItemMapOpenFromHudAndCloseOnTap() throws Exception {
        enterMine();
        tap(800, 440);
        // The button at 800,440 opens state 24 and the one at 790,30 opens state 26; a tap on
        // either returns to the mine, state 1.
        assertEquals(24, state());
        tap(400, 200);
        assertEquals(1, state());
        tap(790, 30);
        assertEquals(26, state());
        tap(400, 200);
        assertEquals(1, state());
    }

    /** What a chest can pay: gold, exp (or a level), a bomb, a whetstone, a gem. */
    static int[] rewards() {
        // Level and exp are packed as level times a million plus exp, so a level-up still counts
        // as one changed value.
        return new int[] {MineScene.gold, MineScene.level * 1000000 + MineScene.exp, MineScene.bombStock, MineScene.whetstoneStock, gems()};
    }

    @Test
    public void chestOpensOnTapAndAZonePaysExactlyOneReward() throws Exception {
        enterMine();
        // The chest is held in the bombs vector, and a tap on it opens state 22.
        MineScene.spawnBomb(2, 300, 150);
        tap(350, 200);
        assertEquals(22, state());
        assertTrue(((ChoicePanel) vector("bombs").get(0)).isActive());
        frames(60);
        tap(200, 300);
        int[] before = rewards();
        int changed = 0;
        // Stops at the first frame in which any value changes; exactly one of the five must have
        // changed.
        for (int i = 0; i < 100 && changed == 0 && state() == 22; i++) {
            update();
            int[] now = rewards();
            for (int k = 0; k < now.length; k++) changed += now[k] != before[k] ? 1 : 0;
        }
        assertEquals(1, changed);
        until(1, 100);
    }

    @Test
    public void ninthGemOpensTheSecretMine() throws Exception {
        enterMine();
        for (int i = 0; i < 8; i++) MineScene.gemSlots[i] = 1;
        // With eight slots filled, the spawn fills the ninth at once, before any frame runs.
        MineScene.spawnGem(400, 200);
        assertEquals(9, gems());
        until(23, 100);
        // Filling all gems unlocks mine 5 and achievement 49.
        assertEquals(1, MineScene.mineUnlocked[5]);
        assertTrue(MineScene.isAchieved(49));
        assertEquals(string(R.string.veins_神秘矿山_open), awaitDialog(200));
        press(YES);
        // Confirming the dialog leads to state 29.
        assertEquals(29, state());
    }

    @Test
    public void allItemsFoundInTheSecretMineCloseItAndClearTheGems() throws Exception {
        MineScene.mineUnlocked[5] = 1;
        Arrays.fill(MineScene.gemSlots, 1);
        toMineSelect();
        selectMine(5);
        tap(800, 450);
        until(1, 40);
        assertEquals(5, MineScene.mineLevel);
        for (int i = 0; i < 11; i++) MineScene.itemSlots[i] = 1;
        // The spawned treasure fills the twelfth item slot at once.
        MineScene.spawnTreasure(400, 200);
        assertEquals(1, MineScene.itemSlots[11]);
        until(25, 100);
        assertTrue(MineScene.isAchieved(62));
        assertEquals(string(R.string.veins_神秘矿山_close), awaitDialog(300));
        press(YES);
        assertEquals(29, state());
        // Confirming closes the secret mine again and empties every gem slot.
        assertEquals(0, MineScene.mineUnlocked[5]);
        assertEquals(0, gems());
    }

    @Test
    public void reachingTheNextMineLevelShowsTheClearedPopupAndItsButtons() throws Exception {
        enterMine();
        MineScene.level = 5;
        frames(1);
        // At level 5 in the first mine, one frame opens the cleared popup and marks the mine
        // cleared.
        assertEquals(27, state());
        assertEquals(1, MineScene.mineCleared[0]);
        tap(651, 300);
        frames(1);
        assertEquals(1, state());
        MineScene.mineCleared[0] = 0;
        // Clearing the flag lets the next frame raise the popup again, and its other button leads
        // back to mine select.
        frames(1);
        tap(550, 360);
        until(14, 40);
    }

    @Test
    public void pauseMenuOpensFromHudAndBackKeyWithAboutExitAndResume() throws Exception {
        enterMine();
        tap(50, 30);
        assertTrue(scene.paused);
        int frame = MineScene.frameCount;
        frames(3);
        // While paused, frames do not advance frameCount.
        assertEquals(frame, MineScene.frameCount);
        tap(700, 360);
        assertFalse(scene.paused);
        // Back toggles the pause menu: it opens on the first press and closes on the second.
        back();
        assertTrue(scene.paused);
        back();
        assertFalse(scene.paused);
        back();
        tap(427, 240);
        // The pause menu's middle button opens state 5. Back from there returns to the mine, state
        // 1, unpaused.
        assertEquals(5, state());
        back();
        until(1, 40);
        assertFalse(scene.paused);
        tap(50, 30);
        tap(427, 320);
        assertEquals(string(R.string.exit_menu), dialog());
        // The exit question leads to the title when it is declined.
        press(NO);
        until(0, 60);
    }

    static int[] saved() {
        int[] head = {MineScene.level, MineScene.gold, MineScene.exp, MineScene.bombStock, MineScene.whetstoneStock,
                MineScene.mineVisits, MineScene.spawnCount, MineScene.boostLevel};
        // The eight scalar fields, followed by every saved array flattened in a fixed order, so
        // one string comparison covers the whole save.
        return IntStream.concat(Arrays.stream(head), Arrays.stream(savedArrays()).flatMapToInt(Arrays::stream)).toArray();
    }

    @Test
    public void saveThenLoadRestoresEveryFieldAndAMissingFileKeepsTheDefaults() throws Exception {
        // Without a save file, loading returns false and keeps the defaults of level 1 and 200
        // gold.
        MyActivity.instance.deleteFile("wt_wakuang.dat");
        assertFalse(GameScene.loadData());
        assertEquals(1, MineScene.level);
        assertEquals(200, MineScene.gold);
        MineScene.level = 12; MineScene.gold = 345; MineScene.exp = 67; MineScene.bombStock = 4; MineScene.whetstoneStock = 5;
        MineScene.mineVisits = 6; MineScene.spawnCount = 3; MineScene.boostLevel = 1;
        MineScene.mineUnlocked[3] = MineScene.achieved[78] = MineScene.gemSlots[8] = MineScene.itemSlots[11] = MineScene.mineCleared[4] = 1;
        // Distinct values (0, 7, 14, ...) would expose any shifted or swapped stat on reload.
        for (int i = 0; i < MineScene.statValues.length; i++) MineScene.statValues[i] = i * 7;
        MineScene.achieveTimes[78] = "2026-12-16/10:00:00";
        int[] expected = saved();
        GameScene.saveData();
        MineScene.level = MineScene.gold = MineScene.exp = MineScene.bombStock = MineScene.whetstoneStock = 0;
        MineScene.mineVisits = MineScene.spawnCount = MineScene.boostLevel = 0;
        // Zeroing the scalars and filling the arrays with 9 means any field that is not restored
        // shows up in the comparison.
        for (int[] a : savedArrays()) Arrays.fill(a, 9);
        MineScene.achieveTimes[78] = "";
        assertTrue(GameScene.loadData());
        assertEquals(Arrays.toString(expected), Arrays.toString(saved()));
        assertEquals("2026-12-16/10:00:00", MineScene.achieveTimes[78]);
    }

    @Test
    public void activityPauseSilencesAndSuspendsRenderingAndResumeRestores() throws Exception {
        Object thread = get(GameView.class, "renderThread");
        // Pausing the activity turns both sound flags off and suspends the render thread; resuming
        // restores all three.
        controller.pause();
        assertFalse(SpriteRenderer.soundEffectsOn);
        assertFalse(SpriteRenderer.musicOn);
        assertTrue((Boolean) get(thread, "suspended"));
        controller.resume();
        assertTrue(SpriteRenderer.soundEffectsOn);
        assertTrue(SpriteRenderer.musicOn);
        assertFalse((Boolean) get(thread, "suspended"));
    }

    @Test
    public void minuteBonusPaysTenGoldOncePerMinuteAndPlayTimeFollowsTheClock() throws Exception {
        enterMine();
        // The first whole-minute boundary after the start. For example, a start at 125000 ms gives
        // 125000 − 5000 + 60000 = 180000.
        long start = ShadowSystem.currentTimeMillis(), minute = start - start % 60_000 + 60_000;
        SystemClock.setCurrentTimeMillis(minute + 58_000);
        frames(1);
        int gold = MineScene.gold;
        SystemClock.setCurrentTimeMillis(minute + 59_000);
        frames(3);
        // Crossing into a new minute pays 10 gold once within three frames.
        assertEquals(gold + 10, MineScene.gold);
        SystemClock.setCurrentTimeMillis(minute + 90_000);
        frames(1);
        SystemClock.setCurrentTimeMillis(minute + 119_000);
        frames(1);
        // The next minute pays another 10 gold, giving 20 in all.
        assertEquals(gold + 20, MineScene.gold);
        int played = (int) ((minute + 119_000 - start) / 1000);
        // Two stats both hold the seconds elapsed since the start.
        assertEquals(played, MineScene.statValues[76]);
        assertEquals(played, MineScene.statValues[78]);
    }

    @Test
    public void trialGateKeepsEveryMineClosedFromLevelFiveWithoutPurchase() throws Exception {
        toMineSelect();
        MineScene.level = 5;
        tap(800, 450);
        frames(5);
        // At level 5 the enter tap leaves mine select in place even after five frames.
        assertEquals(14, state());
        MineScene.level = 4;
        tap(800, 450);
        // At level 4 the same tap opens state 18.
        assertEquals(18, state());
    }
}
