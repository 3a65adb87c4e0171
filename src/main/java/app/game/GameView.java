/*
 * Hosts the game surface and wires it to one static GameRenderThread: startRendering creates that
 * thread for a scene, surface callbacks let it draw or make it wait, and touch input reaches the
 * scene either directly through InputListener or as a task run on the render thread.
 */
package app.game;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.gfx.SpriteRenderer;

public class GameView extends SurfaceView implements
		SurfaceHolder.Callback {
	private static GameRenderThread renderThread;
	public static Scene currentScene;

	public GameView(Context context) {
		super(context);

		SurfaceHolder surfaceholder = this.getHolder();
		surfaceholder.addCallback(this);
		surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		SpriteRenderer.initMusic(context);
		SpriteRenderer.initSound(context);
	}

	public void pauseRendering() {
		renderThread.suspendLoop();
		currentScene.getClass();
	}

	public void stopRendering() {
		renderThread.shutdown();
	}

	public void resumeRendering() {
		renderThread.unsuspend();
	}

	/**
	 * A previous thread is stopped and joined before the new one is started.
	 */
	public void startRendering(Scene preScene) {
		if (renderThread != null) {
			renderThread.shutdown();
			renderThread = null;
			System.gc();
		}

		currentScene = preScene;
		renderThread = new GameRenderThread(preScene, this.getHolder());
		renderThread.start();
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i("gameview", "onDetachedFromWindow");
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (GameView.currentScene instanceof InputListener) {
			if (((InputListener) GameView.currentScene).onKeyDown(keyCode,
					keyEvent))
				return true;
		}
		// Back is consumed here even when the scene does not handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	public boolean onTouchEvent(final MotionEvent event) {
		if (GameView.currentScene instanceof InputListener) {
			if (((InputListener) GameView.currentScene).handleTouch(event))
				return true;
		}
		
		final int action = event.getAction();
		final long downTime = event.getDownTime();
		final long eventTime = event.getEventTime();
		final int pointerCount = event.getPointerCount();

		// Unhandled touches are copied into a task and run on the render thread between frames;
		// returning true keeps the gesture's later events coming.
		renderThread.postTask(new TouchEventTask(this, pointerCount, action,
				event, downTime, eventTime));

		return true;
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int w, int h) {
	}

	/**
	 * pause() sets the flag the render loop needs before it draws, so drawing starts once the
	 * surface exists; surfaceDestroyed clears that flag again.
	 */
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		if (renderThread != null) {
			renderThread.pause();
		}
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		renderThread.unpause();
	}
}
