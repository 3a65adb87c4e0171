/*
 * Handles the buttons of the exit and trial-end dialogs, chosen by an action code fixed at
 * construction. Code 1 does nothing and code 0 only finishes the activity. Any other code also
 * clears the sprite cache and ends the whole process.
 */
package app.effect;

import android.content.DialogInterface;
import android.util.Log;

import app.gfx.SpriteRenderer;

import com.wt.wakuangads.MyActivity;

class ExitDialogListener implements DialogInterface.OnClickListener
{
    public final int action;

    public ExitDialogListener(final int action) {
        this.action = action;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            case 1: {
                return;
            }
            // Activity.finish closes the screen but does not end the process.
            case 0: {
                MyActivity.instance.finish();
                Log.v("游戏状态", "退出游戏!");
                return;
            }
            default: {
                // Any other code, such as 2 from the trial-end dialog, finishes the activity
                // first, then clears the sprite cache and calls System.exit to stop the process.
                MyActivity.instance.finish();
                SpriteRenderer.clearCache();
                Log.v("游戏状态", "退出游戏!");
                System.exit(0);
            }
        }
    }
}
