/*
 * Cancel button of the delete confirmation dialog.
 */
package jp.oblato.android.app.community.bbs;

import android.content.DialogInterface;

/**
 * 削除確認ダイアログの「いいえ」: closes the dialog.
 */
final class DeleteCommentCancelListener implements DialogInterface.OnClickListener {

    private final ViewBbsListAdapter adapter;

    DeleteCommentCancelListener(ViewBbsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clears the adapter's reference to the dismissed dialog, as the confirm listener also
        // does.
        adapter.dialog = null;
    }
}
