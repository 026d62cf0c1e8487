/*
 * Runs one deferred call, chosen by kind, on an untyped target with two arguments. Kind 0 asks the
 * authenticator activity to show the OAuth worker dialog with the two strings and true. Any other
 * kind shows the comment actions of a diary adapter for a comment entity and its view holder.
 * Callers must pair kind with matching target and argument types, since run casts them without
 * checks.
 */
package jp.oblato.android.authenticator;

import app.feed.view.CommentItem;
import app.diary.DiaryDetailAdapter;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument1;
    public final Object argument2;

    public DispatchRunnable(Object target, int kind, Object argument1, Object argument2) {
        this.kind = kind;
        this.target = target;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }

    @Override
    public void run() {
        final Object argument1 = this.argument1;
        final Object argument2 = this.argument2;
        final Object target = this.target;
        switch (kind) {
            case 0: {
                    int loginMode = MixiAuthenticatorActivity.DEFAULT_LOGIN_MODE;
                    ((MixiAuthenticatorActivity) target).showOAuthWorkerDialog((String) argument1, (String) argument2, true);
                }
                break;
            default: {
                    DiaryDetailAdapter.showCommentActions((MixiCommentEntity) argument1, (CommentItem.CommentViewHolder) argument2, (DiaryDetailAdapter) target);
                }
                break;
        }
    }

}
