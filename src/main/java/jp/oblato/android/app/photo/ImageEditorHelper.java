package jp.oblato.android.app.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 画像編集画面の結果と、編集に要るストレージ権限の結果を受けるヘルパー
 */
public class ImageEditorHelper extends PhotoPermissionHelper {

    /**
     * 編集結果の通知先
     */
    public interface Callback {
        /** 編集した画像が保存された。editedUriは編集後の画像 */
        void onSuccess(Uri editedUri);

        /** 編集画面が保存せずに閉じられた(編集後の画像が返らなかった) */
        void onPhotoPickerClosed();
    }

    /**
     * Passes the editor's result on: RESULT_OK with the edited image (the result's data) is a saved
     * edit, anything else a closed editor.
     */
    public final void handleEditorResult(final int resultCode, final Intent data, @NonNull final Callback callback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.onSuccess(data.getData());
        } else {
            callback.onPhotoPickerClosed();
        }
    }

    /**
     * The editor writes the edited image to storage, so its permission result is the write-storage one.
     */
    public final void handlePermissionResult(final int requestCode, @NonNull final int[] grantResults) {
        onWriteStoragePermissionResult(requestCode, grantResults);
    }
}
