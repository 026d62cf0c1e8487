/*
 * Forwards clicks on the emoji button to CreateMySpotActivity.onAddEmojiClick, passing the clicked
 * view along.
 */
package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * 絵文字ボタン。
 */
final class EmojiClickListener implements View.OnClickListener {
    private final CreateMySpotActivity activity;

    EmojiClickListener(final CreateMySpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.onAddEmojiClick(v);
    }
}
