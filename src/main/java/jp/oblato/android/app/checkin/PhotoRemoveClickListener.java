/*
 * On click, calls removeAttachedPhoto on the PostCheckinActivity it was built with; the clicked
 * view is not used.
 */
package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * 添付写真の削除ボタン。
 */
final class PhotoRemoveClickListener implements View.OnClickListener {
    private final PostCheckinActivity activity;

    PhotoRemoveClickListener(final PostCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.removeAttachedPhoto();
    }
}
