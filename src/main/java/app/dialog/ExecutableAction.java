/*
 * Runs a menu action by kind: kind 0 calls CommentActionMenuFragment.notifyCommentSelected, and
 * any other kind calls IntroductionMenuDialog.notifyWriteIntroduction. target must be the fragment
 * type its kind expects, or the cast throws ClassCastException.
 */
package app.dialog;

import app.intent.Action;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.profile.introduction.IntroductionMenuDialog;

/**
 * Runs the menu action of the target fragment selected by {@code kind}.
 */
public final class ExecutableAction implements Action {

    public final int kind;
    public final BaseFragment target;

    public ExecutableAction(BaseFragment target, int i) {
        kind = i;
        this.target = target;
    }

    @Override
    public final void execute() {
        switch (kind) {
            default:
                IntroductionMenuDialog.notifyWriteIntroduction((IntroductionMenuDialog) target);
                break;
            case 0:
                CommentActionMenuFragment.notifyCommentSelected((CommentActionMenuFragment) target);
                break;
        }
    }
}
