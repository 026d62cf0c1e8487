/*
 * On click, hands PostCheckinActivity's attached photo to mAviaryHelper.startEditing so the photo
 * opens for editing.
 */
package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * 添付写真のサムネイル。写真を編集画面で開く。
 */
final class PhotoThumbnailClickListener implements View.OnClickListener {
    private final PostCheckinActivity activity;

    PhotoThumbnailClickListener(final PostCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // With no attached photo, the click does nothing.
        if (activity.attachedPhoto != null) {
            activity.mAviaryHelper.startEditing(activity.attachedPhoto);
        }
    }
}
