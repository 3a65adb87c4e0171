/*
 * Carries one touch event from the UI thread to the render thread and replays it there for each
 * pointer.
 */
package app.game;

import android.view.MotionEvent;

import app.effect.MineScene;

class TouchEventTask implements Runnable {
	final int pointerCount;
	final int action;
	final MotionEvent event;
	final long downTime;
	final long eventTime;

	TouchEventTask(GameView gameView, final int pointerCount, final int action,
				   final MotionEvent event, final long downTime,
				   final long eventTime) {
		this.pointerCount = pointerCount;
		this.action = action;
		// The framework recycles the event once its callback returns, so the task keeps a copy.
		this.event = MotionEvent.obtain(event);
		this.downTime = downTime;
		this.eventTime = eventTime;
	}

	@Override
	public void run() {
		// Each pointer goes to MineScene.processTouch with its own coordinates; an
		// IllegalArgumentException only skips that pointer. The current scene must be a MineScene,
		// or the cast throws.
		for (int i = 0; i < this.pointerCount; i++) {
			try {
				((MineScene) GameView.currentScene).processTouch(this.action,
						this.event.getX(i), this.event.getY(i), this.downTime,
						this.eventTime, this.pointerCount, i);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		this.event.recycle();
	}
}
