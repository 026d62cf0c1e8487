/*
 * Receives the URI of the photo after editing and hands it to PostCheckinActivity.attachPhoto, so
 * the edited image replaces the attachment.
 */
package jp.oblato.android.app.checkin;

import android.net.Uri;

import jp.oblato.android.app.photo.AviaryHelper;

/**
 * 写真編集の結果。編集後の写真を添付し直す。
 */
final class AviaryResultCallback implements AviaryHelper.ResultCallback {
    private final PostCheckinActivity activity;

    AviaryResultCallback(final PostCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final Uri editedUri) {
        activity.attachPhoto(editedUri);
    }
}
