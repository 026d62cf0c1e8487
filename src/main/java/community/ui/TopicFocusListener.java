package community.ui;

import android.view.View;

import jp.oblato.android.app.community.ComposeTopicActivity;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;

/**
 * Shared focus listener. kind 0 expects a ComposeTopicActivity target, and every other kind
 * expects a PostBbsCommentFragment2.
 */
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
                // The loading view's visibility is driven directly by the focus state.
                ComposeTopicActivity.setLoadingVisible((ComposeTopicActivity) this.target, hasFocus);
                return;
            default:
                // This branch also gets the view, to tell which field changed focus.
                PostBbsCommentFragment2.onFocusChanged((PostBbsCommentFragment2) this.target, view, hasFocus);
                return;
        }
    }
}
