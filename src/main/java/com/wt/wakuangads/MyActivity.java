/*
 * Android entry activity that sizes the game to the screen, creates the game view, starts the
 * first scene and forwards lifecycle and key events to the view. onCreate stores the screen size
 * in landscape order, scale factors against an 854x480 layout and the display density in static
 * fields. It publishes itself as the static instance that GameScene uses for file access, then
 * starts rendering MineScene. onPause turns off sound and pauses rendering. onResume and focus
 * changes mark the current scene dirty so it is redrawn, and onDestroy stops rendering and kills
 * the process.
 */
package com.wt.wakuangads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.effect.GameScene;
import app.effect.MineScene;
import app.game.GameView;
import app.gfx.SpriteRenderer;

import java.io.File;
import java.lang.reflect.Field;

public class MyActivity extends Activity {
    public static MyActivity instance;
    private GameView gameView;
    private static final File cameraDir;
    private Bitmap photo;
    public static float dpi;
    public static float scaleX;
    public static float scaleY;

    static {
        cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        // Only a successful result for one of these two request codes stores the bitmap from the
        // "data" extra.
        if (resultCode == RESULT_OK && (requestCode == 3023 || requestCode == 3021)) {
            this.photo = (Bitmap)data.getExtras().get("data");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = this.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        Log.i("\u624b\u673a\u5206\u8fa8\u7387", "" + dm.widthPixels + "/" + dm.heightPixels);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // The larger side always becomes the width, so the layout is landscape whatever
        // orientation the metrics report; for example, 720x1280 gives width 1280, height 720 and
        // centre (640, 360).
        SpriteRenderer.screenWidth = (short)Math.max(w, h);
        SpriteRenderer.screenHeight = (short)Math.min(w, h);
        SpriteRenderer.centerX = (short)(SpriteRenderer.screenWidth >> 1);
        SpriteRenderer.centerY = (short)(SpriteRenderer.screenHeight >> 1);
        // With 1280x720 the scale factors are about 1.499 horizontally and 1.5 vertically.
        MyActivity.scaleX = SpriteRenderer.screenWidth / 854.0f;
        MyActivity.scaleY = SpriteRenderer.screenHeight / 480.0f;
        // API level 3 has no densityDpi field, so it is read by reflection on later levels and set
        // to 160 on level 3; if reflection fails, dpi keeps its default of 0.
        if (!Build.VERSION.SDK.equals("3")) {
            try {
                Field field = DisplayMetrics.class.getField("densityDpi");
                MyActivity.dpi = ((Number)field.get(dm)).intValue();
                Log.i("\u624b\u673aDPI", "" + MyActivity.dpi);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyActivity.dpi = 160.0f;
        }
        // Must be set before the scene is created and before any save or load, since GameScene
        // opens its file through this instance.
        MyActivity.instance = this;
        this.gameView = new GameView(MyActivity.instance);
        GameScene scene = (GameScene)GameScene.getInstance(0);
        // Entering before rendering starts leaves the scene dirty, so the first frame is drawn.
        scene.onEnter();
        this.gameView.startRendering(scene);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
	protected void onDestroy() {
        this.gameView.stopRendering();
        super.onDestroy();
        // Killing the process discards all static state, including this instance, the scene cache
        // and the MineScene fields, so the next launch starts fresh.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (this.gameView != null) {
            return this.gameView.onKeyDown(keycode, event);
        }
        // Back is swallowed only when no view exists yet.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    protected void onPause() {
        // Sound effects and music stay off while paused; onResume calls MineScene.restoreSound.
        if (SpriteRenderer.soundEffectsOn) {
            SpriteRenderer.soundEffectsOn = false;
        }
        SpriteRenderer.setMusicEnabled(false);
        this.gameView.pauseRendering();
        super.onPause();
    }

    protected void onResume() {
        ((GameScene)GameView.currentScene).markDirty();
        // The view is attached on every resume rather than in onCreate, after the cast above has
        // marked the current scene for redraw.
        this.setContentView(this.gameView);
        this.gameView.resumeRendering();
        MineScene.restoreSound();
        super.onResume();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ((GameScene)GameView.currentScene).markDirty();
    }
}
