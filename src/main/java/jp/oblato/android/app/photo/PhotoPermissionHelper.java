/*
 * Handles storage permission results for the photo screens. For request code 101 (write) and 102
 * (download), a denial after which the system will no longer show a rationale posts a dialog that
 * leads the user to the app settings. Other request codes, and empty result arrays, are ignored.
 */
package jp.oblato.android.app.photo;

import android.Manifest;
import android.os.Handler;

import androidx.annotation.NonNull;

import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.utils.PermissionUtils;

/**
 * 写真関連のストレージ権限ヘルパー
 */
public class PhotoPermissionHelper extends ContextHelper {

    public static final int DEFAULT_CODE = 0;

    public void onWriteStoragePermissionResult(final int requestCode, @NonNull final int[] grantResults) {
        // An empty grant array means the request was interrupted without a user decision, so no
        // dialog is shown.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
        case 101:
            if (!PermissionUtils.allGranted(grantResults)) {
                // 何度も拒否されたとき
                if (!this.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Posting through a Handler on the current thread's looper defers the dialog
                    // until after this result callback returns.
                    new Handler().post(() -> showWriteStorageDialog(this));
                }
            }
            break;
        default:
            break;
        }
    }

    public void onDownloadPermissionResult(final int requestCode, @NonNull final int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
        case 102:
            if (!PermissionUtils.allGranted(grantResults)) {
                // 何度も拒否されたとき
                if (!this.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new Handler().post(() -> showWriteStorageDialogOnResume(this));
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Static form that takes the helper explicitly. It builds the message from the write-storage
     * string resource and shows the settings dialog through the activity's support fragment
     * manager.
     */
    public static void showWriteStorageDialog(final PhotoPermissionHelper _this) {
        String message = _this.getActivity().getString(R.string.notification_permission_write_storage);
        PermissionUtils.showApplicationSettingsDialog(_this.getFragmentActivity().getSupportFragmentManager(), message, false);
    }

    /**
     * Shows the same settings dialog as showWriteStorageDialog and is the one posted from the
     * download-result path.
     */
    public static void showWriteStorageDialogOnResume(final PhotoPermissionHelper _this) {
        String message = _this.getActivity().getString(R.string.notification_permission_write_storage);
        PermissionUtils.showApplicationSettingsDialog(_this.getFragmentActivity().getSupportFragmentManager(), message, false);
    }

}
