/*
 * Forwards clicks on the emoji button to PostCheckinActivity.onAddEmojiClick, passing the clicked
 * view along.
 */
package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * 絵文字ボタン。
 */
final class AddEmojiClickListener implements View.OnClickListener {
    private final PostCheckinActivity activity;

    AddEmojiClickListener(final PostCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.onAddEmojiClick(v);
    }
}
