/*
 * Click listener bound to one comment and a fixed enabled flag; each click calls the renderer's
 * onFeedbackRequested with both, so the flag never changes after construction.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

public final class CommentFeedbackClickListener implements View.OnClickListener {
    public final CommentRenderer owner;
    public final boolean enabled;
    public final BbsComment comment;

    public CommentFeedbackClickListener(CommentRenderer owner, boolean enabled, BbsComment comment) {
        this.owner = owner;
        this.enabled = enabled;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        owner.onFeedbackRequested(comment, enabled);
    }
}
