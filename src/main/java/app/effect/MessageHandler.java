/*
 * Maps message.what codes sent to this Android Handler onto MineScene dialog helpers, or builds
 * simple alert dialogs itself. Because the handler is bound to a Looper, each dialog is built on
 * that Looper's thread. Codes 19–24 and any code without a label are ignored. Each dialog built
 * here uses a listener from this package, so the button result ends in DialogClickListener or
 * ExitDialogListener.
 */
package app.effect;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.wt.wakuangads.MyActivity;

class MessageHandler extends Handler
{
    /**
     * The scene whose helpers are called. It is also handed to the dialog listeners built here.
     */
    final MineScene owner;

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 5: {
                MineScene.showSecretMineClose(this.owner);
                break;
            }
            case 4: {
                MineScene.showSecretMineOpen(this.owner);
                break;
            }
            case 6: {
                MineScene.showCommonMineNeed(this.owner);
                break;
            }
            case 7: {
                MineScene.showCommonMineCost(this.owner);
                break;
            }
            case 18: {
                MineScene.showSecretMineNeed(this.owner);
                break;
            }
            case 9: {
                MineScene.showRichMineNeed(this.owner);
                break;
            }
            case 10: {
                MineScene.showRichMineCost(this.owner);
                break;
            }
            case 11: {
                MineScene.confirmRichMine(this.owner);
                break;
            }
            case 12: {
                MineScene.showGemMineNeed(this.owner);
                break;
            }
            case 13: {
                MineScene.showGemMineCost(this.owner);
                break;
            }
            case 14: {
                MineScene.confirmGemMine(this.owner);
                break;
            }
            case 15: {
                MineScene.showRoyalMineNeed(this.owner);
                break;
            }
            case 16: {
                MineScene.showRoyalMineCost(this.owner);
                break;
            }
            case 17: {
                MineScene.confirmRoyalMine(this.owner);
                break;
            }
            case 0: {
                MineScene.showExitConfirm();
                break;
            }
            case 1: {
                this.owner.showExitMenu();
                break;
            }
            case 2: {
                // Trial-end dialog. Its button uses ExitDialogListener code 2, which ends the
                // process.
                new AlertDialog.Builder(MyActivity.instance).setMessage("游戏试玩已结束!").setPositiveButton("退出", new ExitDialogListener(2)).show();
                break;
            }
            case 100: {
                // Error dialog. Its button uses DialogClickListener code 12, which changes
                // nothing.
                new AlertDialog.Builder(MyActivity.instance).setMessage("游戏出现错误，错误代码块：null").setPositiveButton("确定", new DialogClickListener(this.owner, 12)).show();
                break;
            }
            // These codes are received but need no action here.
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                break;
            }
            case 8: {
                // Yes uses code 17, which reaches DialogClickListener's default branch and buys
                // mine 1. No has a null listener, so the dialog just closes.
                new AlertDialog.Builder(MyActivity.instance).setMessage("Are you sure?").setPositiveButton("Yes", new DialogClickListener(this.owner, 17)).setNegativeButton("No", null).show();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Calls Handler's no-argument constructor, which binds to the Looper of the creating thread.
     * That thread must have a Looper.
     */
    MessageHandler(final MineScene owner) {
        this.owner = owner;
    }
}
