/*
 * Delete button listener for one comment that hands the adapter and that comment to
 * ViewBbsListAdapter.showDeleteCommentConfirmDialog, so deletion starts only after the user
 * confirms it in the dialog.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

/**
 * コメント削除ボタン: asks for confirmation before the comment is deleted.
 */
final class DeleteClickListener implements View.OnClickListener {

    private final ViewBbsListAdapter adapter;
    private final BbsComment comment;

    DeleteClickListener(ViewBbsListAdapter adapter, BbsComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        ViewBbsListAdapter.showDeleteCommentConfirmDialog(adapter, comment);
    }
}
