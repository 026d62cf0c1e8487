/*
 * Confirm button of the delete dialog. It clears the adapter's dialog reference and restarts a
 * per-comment loader, handing the comment id and the comment itself to the adapter's
 * DeleteCommentLoaderCallbacks.
 */
package jp.oblato.android.app.community.bbs;

import android.content.DialogInterface;
import android.os.Bundle;

import jp.oblato.api.entity.community.BbsComment;

/**
 * 削除確認ダイアログの「はい」: deletes the comment on a loader of its own, whose id is
 * DELETE_LOADER_ID_BASE plus the comment number.
 */
final class DeleteCommentConfirmListener implements DialogInterface.OnClickListener {

    static final int DELETE_LOADER_ID_BASE = 20000;

    private final ViewBbsListAdapter adapter;
    private final BbsComment comment;

    DeleteCommentConfirmListener(ViewBbsListAdapter adapter, BbsComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.dialog = null;
        Bundle args = new Bundle();
        args.putString("bbs_comment_id", comment.getCommentId());
        args.putParcelable("bbs_comment_data", comment);
        // Comment number 5 uses loader id 20005, so deletes of different comments run on separate
        // loaders, and restartLoader replaces any earlier delete loader for the same comment.
        adapter.loaderManager.restartLoader(DELETE_LOADER_ID_BASE + comment.getCommentNumber(), args,
                adapter.new DeleteCommentLoaderCallbacks());
    }
}
