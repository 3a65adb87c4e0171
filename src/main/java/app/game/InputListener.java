/*
 * Scenes implementing this see input first; true consumes the event.
 */
package app.game;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface InputListener {
	public boolean handleTouch(MotionEvent event);

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent);
}
