/*
 * Click listener that asks the owning adapter to show older comments for a specific header view
 * holder. It ignores the clicked view and relies on the holder reference captured at construction.
 */
package jp.oblato.android.app.photo;

import android.view.View;

/**
 * 本文表示を呼び出すクリックリスナ
 */
public final class CallbackClickListener implements View.OnClickListener {

    /** 処理対象 */
    private final PhotoEntryDetailAdapter owner;

    /** 対象のViewHolder */
    private final PhotoEntryDetailAdapter.HeaderViewHolder callback;

    /**
     * コンストラクタ
     *
     * @param owner 保有者
     * @param callback 対象の{@link PhotoEntryDetailAdapter.HeaderViewHolder}
     */
    public CallbackClickListener(PhotoEntryDetailAdapter owner, PhotoEntryDetailAdapter.HeaderViewHolder callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View arg0) {
        // The holder is passed through unchanged, so the adapter receives the same
        // HeaderViewHolder instance that was bound when this listener was created.
        PhotoEntryDetailAdapter.showOlderComments(this.owner, this.callback);
    }

}
