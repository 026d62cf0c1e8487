/*
 * Inverts a like action on click: it builds a new FeedbackClickListener for the same adapter and
 * comment with the isCreate flag flipped, and hands it the click.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

/**
 * 「いいね」完了メッセージの取り消し: sends the opposite of the action just done.
 */
final class UndoFeedbackListener implements View.OnClickListener {

    private final ViewBbsListAdapter adapter;
    private final BbsComment comment;
    private final boolean isCreate;

    UndoFeedbackListener(ViewBbsListAdapter adapter, BbsComment comment, boolean isCreate) {
        this.adapter = adapter;
        this.comment = comment;
        this.isCreate = isCreate;
    }

    @Override
    public void onClick(View view) {
        // A fresh listener on each click keeps the stored flag unchanged, so every tap on the
        // message sends the same opposite action.
        new FeedbackClickListener(adapter, comment, !isCreate).onClick(view);
    }
}
