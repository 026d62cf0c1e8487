/*
 * On click, passes the comment's user to CheckInDetailActivity.setReplyTo. The adapter's context
 * is cast to that activity, so the adapter must be built with the activity itself as its context.
 */
package jp.oblato.android.app.checkin;

import android.view.View;

import jp.oblato.api.entity.MixiFeedEntityComment;

/**
 * A comment's reply button: the next comment answers its author.
 */
final class CommentReplyClickListener implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;
    private final MixiFeedEntityComment comment;

    CommentReplyClickListener(CheckInDetailActivity.CommentAdapter adapter, MixiFeedEntityComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        ((CheckInDetailActivity) adapter.context).setReplyTo(comment.getUser());
    }
}
