/*
 * Passes a view's focus change to a handler chosen by kind. Kind 0 casts target to
 * ComposeTopicActivity and hands hasFocus to setLoadingVisible.
 */
package community.ui;

import android.view.View;

import jp.oblato.android.app.community.ComposeTopicActivity;

public final class TopicFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public TopicFocusListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                // A target of another type fails here with ClassCastException when focus changes.
                ComposeTopicActivity.setLoadingVisible((ComposeTopicActivity) this.target, hasFocus);
                return;
            default:
                // PostBbsCommentFragment2 sets its own focus lambda: no project code builds this kind.
                return;
        }
    }
}
