/*
 * On click, collects the photo already attached to the check-in and opens PhotoPickerActivity with
 * it, so the picker starts from the current attachment.
 */
package jp.oblato.android.app.checkin;

import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

import jp.oblato.android.app.photo.PhotoPickerActivity;

/**
 * 写真添付ボタン。添付済みの写真を渡して写真選択画面を開き、結果はギャラリーのリクエストコード (1) で返る。
 */
final class AddPhotoClickListener implements View.OnClickListener {
    private final PostCheckinActivity activity;

    AddPhotoClickListener(final PostCheckinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final ArrayList<Uri> photos = new ArrayList<>();
        // With no photo attached, the picker receives an empty list.
        if (activity.attachedPhoto != null) {
            photos.add(activity.attachedPhoto);
        }
        PhotoPickerActivity.startForResult(activity, 1, 1, photos);
    }
}
