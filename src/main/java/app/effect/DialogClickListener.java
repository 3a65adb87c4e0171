/*
 * Applies a dialog button press to MineScene's shared state, choosing the branch by the action
 * code fixed at construction; the which argument is never read. Purchase codes subtract a cost
 * from MineScene.gold, mark a mine unlocked and save through GameScene.saveData. Other codes
 * switch scene state, reset the gem mine, resume the owner or do nothing. The switch relies on
 * fall-through: each purchase branch ends by dropping into a group of empty cases that returns.
 */
package app.effect;

import android.content.DialogInterface;

import app.gfx.SpriteRenderer;

import com.wt.wakuangads.R;

import java.io.IOException;

class DialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * Selects the branch in onClick. For example, the confirm dialog passes 17 and the error
     * dialog passes 12, which does nothing.
     */
    public final int action;
    /**
     * Read only by action 10, to clear its paused flag.
     */
    final MineScene owner;

    public DialogClickListener(final MineScene owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            // Any code without its own label, such as 17, buys mine 1. It then falls into the
            // empty group below and returns.
            default: {
                MineScene.gold -= AchievementTable.mineCosts[1];
                MineScene.mineUnlocked[1] = 1;
                try {
                    GameScene.saveData();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            case 4:
            case 9:
            case 12:
            case 15:
            case 16: {
                return;
            }
            // Buys mine 2, then falls into the empty group that returns.
            case 2: {
                MineScene.gold -= AchievementTable.mineCosts[2];
                MineScene.mineUnlocked[2] = 1;
                try {
                    GameScene.saveData();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            case 0:
            case 1:
            case 3:
            case 11: {
                return;
            }
            // Buys mine 3, then falls into the empty group that returns.
            case 5: {
                MineScene.gold -= AchievementTable.mineCosts[3];
                MineScene.mineUnlocked[3] = 1;
                try {
                    GameScene.saveData();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            case 6:
            case 7: {
                return;
            }
            // Buys mine 4 and returns directly.
            case 8: {
                MineScene.gold -= AchievementTable.mineCosts[4];
                MineScene.mineUnlocked[4] = 1;
                try {
                    GameScene.saveData();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // Switches to state 29, then locks mine 5 again and zeroes every gem slot before
            // saving.
            case 14: {
                MineScene.setState((byte)29);
                MineScene.mineUnlocked[5] = 0;
                for (int i = 0; i < MineScene.gemSlots.length; ++i) {
                    MineScene.gemSlots[i] = 0;
                }
                try {
                    GameScene.saveData();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // Switches to state 28, loops the open-menu music and resumes the owner. Nothing is
            // saved here.
            case 10: {
                MineScene.setState((byte)28);
                SpriteRenderer.playMusic(R.raw.m_openmenu, true);
                this.owner.paused = false;
                return;
            }
            // Last case, so it leaves the switch by running off its end, with no save.
            case 13: {
                MineScene.setState((byte)29);
            }
        }
    }
}
