package jp.oblato.android.app.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.utils.PermissionUtils;

/**
 * 写真編集ヘルパー
 * The attached photo is handed to an image editor (ACTION_EDIT) and the edited image comes back
 * with request code 100. Before Android 10 the editor writes to shared storage, so the write
 * permission is asked for first.
 */
public class AviaryHelper extends ContextHelper {

    /** 編集画面のリクエストコード */
    public static final int REQUEST_EDIT = 100;

    /** ストレージ書き込み権限のリクエストコード */
    private static final int PERMISSION_WRITE_STORAGE = 101;

    /** 編集結果の通知先 */
    public interface ResultCallback {
        /**
         * @param editedUri 編集後の画像。保存せずに閉じられたときはnull
         */
        void onResult(Uri editedUri);
    }

    /** The fragment that asked last; the editor and the settings dialog go through it. */
    private Fragment host;

    /** 編集アプリの有無 */
    private boolean editorAvailable;

    public static FragmentActivity getActivity(final AviaryHelper helper) {
        return helper.getFragmentActivity();
    }

    public static Context getContext(final AviaryHelper helper) {
        return helper.getContext2();
    }

    public static FragmentActivity getHostActivity(final AviaryHelper helper) {
        return helper.host.requireActivity();
    }

    public static Context getHostContext(final AviaryHelper helper) {
        return helper.host.requireContext();
    }

    /**
     * Looks up once whether the device has an image editor; without one, editing is skipped and
     * the photo stays as attached.
     */
    public final void initialize() {
        this.editorAvailable = createEditIntent(null).resolveActivity(getContext2().getPackageManager()) != null;
    }

    /**
     * Same as {@link #initialize()}, for hosts that are fragments.
     */
    public final void init() {
        initialize();
    }

    /**
     * 写真の編集を開始する。権限が無ければ先に要求する。
     */
    public final void startEditing(final Uri uri) {
        if (!this.editorAvailable || uri == null) {
            return;
        }
        if (needsWritePermission() && !PermissionUtils.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_STORAGE);
            return;
        }
        getActivity().startActivityForResult(createEditIntent(uri), REQUEST_EDIT);
    }

    /**
     * Same as {@link #startEditing(Uri)} for a fragment host, which then receives the permission
     * result (pass it to {@link #handlePermissionResult}) and the editor's result.
     */
    public final void startEditing(final Uri uri, final Fragment fragment) {
        if (!this.editorAvailable || uri == null) {
            return;
        }
        if (needsWritePermission() && !PermissionUtils.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_STORAGE);
            return;
        }
        fragment.startActivityForResult(createEditIntent(uri), REQUEST_EDIT);
    }

    /**
     * Permission result of an activity host: editing starts once granted. When the user has
     * turned the request off for good, the settings dialog is offered instead.
     */
    public final void onRequestPermissionsResult(final int requestCode, @NonNull final int[] grantResults, final Uri uri) {
        if (requestCode != PERMISSION_WRITE_STORAGE || grantResults.length == 0) {
            return;
        }
        if (PermissionUtils.allGranted(grantResults)) {
            startEditing(uri);
        } else if (!getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new Handler().post(new ShowStorageSettingsTask(this));
        }
    }

    /**
     * Same as {@link #onRequestPermissionsResult(int, int[], Uri)} for a fragment host, which then
     * receives the editor's result.
     */
    public final void handlePermissionResult(final int requestCode, @NonNull final int[] grantResults, final Uri uri, final Fragment fragment) {
        this.host = fragment;
        if (requestCode != PERMISSION_WRITE_STORAGE || grantResults.length == 0) {
            return;
        }
        if (PermissionUtils.allGranted(grantResults)) {
            if (this.editorAvailable && uri != null) {
                fragment.startActivityForResult(createEditIntent(uri), REQUEST_EDIT);
            }
        } else if (!fragment.requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new Handler().post(new ShowHostStorageSettingsTask(this));
        }
    }

    /**
     * 編集画面の結果を通知する。RESULT_OK以外は未編集(null)として通知する。
     */
    public static void handleEditorResult(final int resultCode, final Intent data, @NonNull final ResultCallback callback) {
        callback.onResult(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }

    /**
     * Same as {@link #handleEditorResult(int, Intent, ResultCallback)}, for fragment hosts.
     */
    public static void handleActivityResult(final int resultCode, final Intent data, @NonNull final ResultCallback callback) {
        handleEditorResult(resultCode, data, callback);
    }

    private static boolean needsWritePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    private static Intent createEditIntent(final Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    static class ShowStorageSettingsTask implements Runnable
    {
        final AviaryHelper helper;

        ShowStorageSettingsTask(AviaryHelper helper)
        {
            this.helper = helper;
        }

        /**
         * Shows the external-storage permission dialog through the helper's activity fragment manager.
         */
        public void run()
        {
            PermissionUtils.showApplicationSettingsDialog(AviaryHelper.getActivity(helper).getSupportFragmentManager(), AviaryHelper.getContext(helper).getString(R.string.permission_group_external_storage), false);
        }
    }

    static class ShowHostStorageSettingsTask implements Runnable
    {
        final AviaryHelper helper;

        ShowHostStorageSettingsTask(AviaryHelper helper)
        {
            this.helper = helper;
        }

        /**
         * Same dialog as the other task, but reached through the host activity and host context
         * accessors.
         */
        public void run()
        {
            PermissionUtils.showApplicationSettingsDialog(AviaryHelper.getHostActivity(helper).getSupportFragmentManager(), AviaryHelper.getHostContext(helper).getString(R.string.permission_group_external_storage), false);
        }
    }
}
