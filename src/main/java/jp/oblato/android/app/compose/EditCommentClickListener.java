/*
 * Click listener for a photo row's comment view. It passes the adapter and row holder captured at
 * creation to PhotoUploadAdapter.onEditCommentClicked.
 */
package jp.oblato.android.app.compose;

import android.view.View;

public final class EditCommentClickListener implements View.OnClickListener {
    public final PhotoUploadAdapter adapter;

    public final PhotoUploadAdapter.ViewHolder holder;

    public EditCommentClickListener(PhotoUploadAdapter adapter, PhotoUploadAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        PhotoUploadAdapter.onEditCommentClicked(this.adapter, this.holder);
    }

}
