package app.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.game.GameView;
import app.gfx.SpriteRenderer;
import app.game.Scene;

import com.wt.wakuangads.MyActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Builds MyActivity on the 854x480 design screen and takes the MineScene it made; tests drive it
 * on their own thread. app.effect is instrumented so that its clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi", instrumentedPackages = "app.effect")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
    static final int DOWN = MotionEvent.ACTION_DOWN, UP = MotionEvent.ACTION_UP, MOVE = MotionEvent.ACTION_MOVE;
    ActivityController<MyActivity> controller;
    MineScene scene;

    @Before
    public void launch() throws Exception {
        // Static state outlives a test in one sandbox: after an earlier test, start from the declared
        // defaults and a fresh scene. (Before the first, MineScene may not load without MyActivity.)
        if (MyActivity.instance != null) {
            set(GameScene.class, "instances", new Scene[1]);
            MineScene.level = 1;
            MineScene.gold = 200;
            MineScene.exp = 0;
            MineScene.bombStock = MineScene.whetstoneStock = 2;
            MineScene.mineLevel = MineScene.boostLevel = MineScene.mineVisits = MineScene.spawnCount = 0;
            for (int[] a : savedArrays()) Arrays.fill(a, 0);
            ((Vector) get(MineScene.class, "achievements")).clear();
            MovingTarget.strikesSinceHit = 0;
            SpriteRenderer.soundEffectsOn = SpriteRenderer.musicOn = true;
        }
        // The host's media player knows the game's tracks (short tones), and a call in a state that
        // does not allow it puts the player in its error state, as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        scene = (MineScene) GameView.currentScene;
    }

    @After
    public void close() throws Exception {
        sync();
        controller.pause().stop().destroy();
    }

    /**
     * MusicPlayer loads a new track on a thread of its own, and its prepared callback comes through
     * the main looper: let both finish before the next step.
     */
    static void sync() throws Exception {
        Object player = get(SpriteRenderer.class, "musicPlayer");
        for (int i = 0; i < 2000 && !(Boolean) get(player, "prepared") && (Integer) get(player, "resourceId") > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
    }

    /** The int arrays of MineScene that the save file holds. */
    static int[][] savedArrays() {
        return new int[][] {MineScene.mineUnlocked, MineScene.achieved, MineScene.statValues,
                MineScene.gemSlots, MineScene.itemSlots, MineScene.mineCleared};
    }

    static Object get(Object owner, String name) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (; ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    static void set(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The GameView that MyActivity set as its content. */
    GameView view() {
        return (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    static int state() throws Exception {
        return (Byte) get(MineScene.class, "state");
    }

    static Vector vector(String name) throws Exception {
        return (Vector) get(MineScene.class, name);
    }

    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) update();
    }

    void update() throws Exception {
        sync();
        scene.update();
    }

    /** Runs frames until the scene is in state s, failing after max frames. */
    void until(int s, int max) throws Exception {
        for (int i = 0; i < max && state() != s; i++) update();
        assertEquals(s, state());
    }

    void touch(int action, float x, float y) throws Exception {
        sync();
        scene.processTouch(action, x, y, 0, 0, 1, 0);
    }

    void tap(float x, float y) throws Exception {
        touch(DOWN, x, y);
        touch(UP, x, y);
    }

    void drag(float x1, float y, float x2) throws Exception {
        touch(DOWN, x1, y);
        touch(MOVE, x2, y);
        touch(UP, x2, y);
    }

    void toTitle() throws Exception {
        until(2, 10);
        touch(UP, 400, 300);
        until(0, 20);
    }

    void toMineSelect() throws Exception {
        toTitle();
        tap(140, 265);
        until(14, 40);
    }

    /** On mine select, drags one page to the right per mine, as a player would. */
    void selectMine(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            drag(700, 240, 300);
            frames(40);
        }
    }

    void enterMine() throws Exception {
        toMineSelect();
        tap(800, 450);
        until(1, 40);
    }

    /** Handles what the game posted to the main looper; returns the showing dialog's text, or null. */
    static String dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    static void press(int button) throws Exception {
        sync();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String string(int id) {
        return MyActivity.instance.getString(id);
    }

    /** Centre of a target, read from its fields, in design pixels. */
    static float[] centre(MovingTarget t) throws Exception {
        return new float[] {(Float) get(t, "posX") + (Float) get(t, "width") / 2, (Float) get(t, "posY") + (Float) get(t, "height") / 2};
    }
}
