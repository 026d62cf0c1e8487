/*
 * Positive-button handler for ApplicationSettingsDialogFragment: it dismisses the dialog, finishes
 * the host activity when finishActivity is set, then opens this app's details page in the system
 * settings.
 */
package jp.oblato.android.common.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    @NonNull
    public final PermissionUtils.ApplicationSettingsDialogFragment fragment;
    public final boolean finishActivity;

    public AppSettingsClickListener(
        @NonNull PermissionUtils.ApplicationSettingsDialogFragment fragment,
        boolean finishActivity
    ) {
        this.fragment = fragment;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.dismiss();
        if (finishActivity) {
            fragment.requireActivity().finish();
        }

        // requireActivity throws if the fragment is no longer attached, so the fragment must still
        // have its activity here, even after dismiss and finish.
        Intent intent = new Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + fragment.requireActivity().getPackageName()));
        // NEW_TASK starts the settings screen in its own task, apart from the activity that may be
        // finishing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.requireActivity().startActivity(intent);
    }
}
