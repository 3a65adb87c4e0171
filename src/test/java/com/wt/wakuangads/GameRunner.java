/*
 * Drives the game from a script under Robolectric. The activity is built, its GameView is taken as
 * the first child of the content frame, and every registered surface callback is told the surface
 * exists before any step runs. Touches go straight to the view's onTouchEvent, keys go to the
 * activity, and yes/no click a button on the dialog that wait last recorded. After each step,
 * wait(0) drains the main looper so posted work and new dialogs are seen before the next step. At
 * the end the activity is paused, stopped and destroyed.
 */
package com.wt.wakuangads;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import app.game.GameView;
import app.gfx.SpriteRenderer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The game's start under Robolectric: does the host's part (build MyActivity, create the surface,
 * feed touches, keys and dialog presses) and runs the steps given in -Dsteps, separated by ';'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRunner {
    private ActivityController<MyActivity> controller;
    private GameView view;
    /**
     * Set only by wait, when a new dialog is showing, so yes and no need a dialog to have appeared
     * in an earlier step.
     */
    private AlertDialog shown;
    /**
     * isFinishing stays true for the later steps, so this flag keeps the message to a single
     * print.
     */
    private boolean finished;

    @Test
    public void run() throws Exception {
        // The media player knows the game's tracks, and a call in a state that does not allow it puts
        // the player in its error state, as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        view = (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The fake holder creates no surface itself, so each callback is called here with the
        // view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        // An unset property gives one empty step, and ";;" or a blank step trims to "", which both
        // fall into the empty case.
        for (String step : System.getProperty("steps", "").split(";")) {
            // Splitting on whitespace gives the command in w[0], e.g. "drag 10 20 110 70" gives
            // five words.
            String[] w = step.trim().split("\\s+");
            switch (w[0]) {
                case "tap":
                    touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                    touch(MotionEvent.ACTION_UP, w[1], w[2]);
                    break;
                case "drag":
                    touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                    // Five moves 40 ms apart; from x 10 to 110 they land at 30, 50, 70, 90 and
                    // 110, so the last move reaches the end point before UP.
                    for (int i = 1; i <= 5; i++) {
                        wait(40);
                        touch(MotionEvent.ACTION_MOVE, between(w[1], w[3], i), between(w[2], w[4], i));
                    }
                    touch(MotionEvent.ACTION_UP, w[3], w[4]);
                    break;
                case "key":
                    int code = Integer.parseInt(w[1]);
                    // Only a key-down is sent, and it goes to the activity's onKeyDown rather than
                    // through view dispatch.
                    controller.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    break;
                case "wait":
                    wait(Integer.parseInt(w[1]));
                    break;
                case "yes":
                case "no":
                    shown.getButton(w[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                    break;
                case "pause":
                    controller.pause();
                    break;
                case "resume":
                    controller.resume();
                    break;
                case "shot":
                    shot(w[1]);
                    break;
                case "":
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            wait(0);
            if (controller.get().isFinishing() && !finished) {
                finished = true;
                System.out.println("activity finished");
            }
        }
        // Tears the activity down in the lifecycle order a device would use.
        controller.pause().stop().destroy();
    }

    private void touch(int action, String x, String y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        view.onTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(x), Float.parseFloat(y), 0));
    }

    private static String between(String from, String to, int i) {
        float a = Float.parseFloat(from);
        // between("10", "110", 2) gives 10 + 100 * 2 / 5 = 50.0.
        return String.valueOf(a + (Float.parseFloat(to) - a) * i / 5);
    }

    /** Lets the game run, handling what it posts to the main looper and printing each new dialog. */
    private void wait(int ms) throws InterruptedException {
        // Uses wall-clock time, and the do-while runs at least once, so wait(0) still idles the
        // looper once.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != shown && latest.isShowing()) {
                shown = latest;
                System.out.println("dialog: " + shadowOf(latest).getMessage());
            }
            // Sleeping at most 10 ms idles the looper about every 10 ms, and the remaining time is
            // clamped so it never goes negative.
            Thread.sleep(Math.min(10, Math.max(0, end - System.currentTimeMillis())));
        } while (System.currentTimeMillis() < end);
    }

    /** Draws the current scene as GameRenderThread draws a frame, under the holder's lock. */
    private void shot(String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(SpriteRenderer.screenWidth, SpriteRenderer.screenHeight, Bitmap.Config.ARGB_8888);
        synchronized (view.getHolder()) {
            Canvas canvas = new Canvas(bitmap);
            // render draws through this static canvas, which still points at the bitmap after the
            // shot.
            SpriteRenderer.canvas = canvas;
            canvas.drawColor(0xC8000000);
            GameView.currentScene.render();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot: " + file);
    }
}
