package jp.oblato.android.app.photo;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 画像編集画面の結果と、編集に要るストレージ権限の結果を受けるヘルパー
 */
public class ImageEditorHelper extends PhotoPermissionHelper {

    /**
     * 編集結果の通知先
     */
    public interface Callback {
        /** 編集した画像が保存された */
        void onSuccess();

        /** 編集画面が保存せずに閉じられた */
        void onPhotoPickerClosed();
    }

    /**
     * Passes the editor's result code on: RESULT_OK is a saved edit, anything else a closed editor.
     */
    public final void handleEditorResult(final int resultCode, @NonNull final Callback callback) {
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess();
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
