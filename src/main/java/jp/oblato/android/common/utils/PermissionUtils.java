/*
 * Runtime-permission helpers that check request results and held permissions, and that show a
 * dialog asking the user to open this app's settings page. showApplicationSettingsDialog stores
 * the permission name and a finish flag in the fragment's arguments.
 * ApplicationSettingsDialogFragment reads them back to build its message, to hand the flag to both
 * button listeners and to finish the activity on cancel.
 */
package jp.oblato.android.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

public class PermissionUtils {

    private PermissionUtils() {
        // do nothing
    }

    /**
     * 許可が全て通っているかどうかを確認する
     * @param grantResults {@link Activity#onRequestPermissionsResult(int, String[], int[])}#grantResults
     * @return Permission 許可が全て通っていれば true
     */
    public static boolean allGranted(
        @NonNull @Size(min = 1) int... grantResults
    ) {
        // Empty input throws IllegalArgumentException rather than counting as all granted.
        if (grantResults.length == 0) {
            throw new IllegalArgumentException("grantResults is empty");
        }
        // Stops at the first result other than PERMISSION_GRANTED; for example, {GRANTED, DENIED}
        // gives false.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * すべてのパーミッションを持っているか．
     *
     * @param activity Activity
     * @param perms    パーミッション文字列
     * @return すべてのパーミッションを持っている場合はtrue, それ以外はfalse
     */
    public static boolean hasPermissions(@NonNull Activity activity, @NonNull String... perms) {
        // With no perms the loop never runs and true is returned, unlike allGranted, which throws
        // on empty input.
        for (String perm : perms) {
            if (activity.checkSelfPermission(perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * show dialog of request opening application setting.
     *
     * @param fragmentManager Fragment
     * @param permissionName  Permission 名など.
     * @param finishActivityOnClick 実行後 finish するかどうか
     */
    public static void showApplicationSettingsDialog(
        @NonNull FragmentManager fragmentManager, @NonNull String permissionName,
        boolean finishActivityOnClick
    ) {
        ApplicationSettingsDialogFragment dialogFragment = new ApplicationSettingsDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in ApplicationSettingsDialogFragment; a missing
        // boolean reads as false there.
        args.putString("permissionName", permissionName);
        args.putBoolean("finishActivityOnClick", finishActivityOnClick);
        dialogFragment.setArguments(args);
        dialogFragment.show(fragmentManager, "RuntimePermissionApplicationSettingsDialogFragment");
    }

    /**
     * Dialog asking the user to open the application settings.
     */
    public static class ApplicationSettingsDialogFragment extends BaseFragment {

        public static final int DEFAULT_VALUE = 0;

        /**
         * Cancelling applies the same finish flag as the two buttons, so the activity also ends
         * when the dialog is cancelled rather than answered.
         */
        @Override
        public void onCancel(@NonNull DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
            if (requireArguments().getBoolean("finishActivityOnClick")) {
                requireActivity().finish();
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // The permission name is the only format argument of rationale_ask_again.
            Object[] args = new Object[]{requireArguments().getString("permissionName")};
            boolean finishActivityOnClick = requireArguments().getBoolean("finishActivityOnClick");
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(getString(R.string.rationale_ask_again, args));
            // Each listener gets this fragment and dismisses it itself before acting.
            builder.setPositiveButton(R.string.setting, new AppSettingsClickListener(this, finishActivityOnClick));
            builder.setNegativeButton(
                R.string.cancel,
                new DismissClickListener(this, finishActivityOnClick)
            );
            return builder.create();
        }
    }
}
