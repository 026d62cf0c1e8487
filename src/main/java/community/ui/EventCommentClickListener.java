/*
 * Forwards a click to EventCommentListActivity.updateCommentFeedback with the activity, comment
 * and flag captured at construction. Because these are fixed, a view rebound to another comment
 * needs a new listener.
 */
package community.ui;

import android.view.View;

import jp.oblato.android.app.community.EventCommentListActivity;
import jp.oblato.api.entity.community.BbsComment;

public final class EventCommentClickListener implements View.OnClickListener {
    public final EventCommentListActivity activity;
    public final BbsComment comment;
    public final boolean enabled;

    public EventCommentClickListener(EventCommentListActivity eventCommentListActivity, BbsComment bbsComment, boolean enabled) {
        this.activity = eventCommentListActivity;
        this.comment = bbsComment;
        this.enabled = enabled;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean enabled = this.enabled;
        // The clicked view itself is not passed on.
        EventCommentListActivity.updateCommentFeedback(this.activity, this.comment, enabled);
    }
}
