/*
 * Negative-button handler for ApplicationSettingsDialogFragment: it dismisses the dialog and, when
 * finishActivity is set, finishes the host activity; unlike AppSettingsClickListener, it opens
 * nothing.
 */
package jp.oblato.android.common.utils;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @NonNull
    public final PermissionUtils.ApplicationSettingsDialogFragment fragment;
    public final boolean finishActivity;

    public DismissClickListener(
        @NonNull PermissionUtils.ApplicationSettingsDialogFragment fragment,
        boolean finishActivity
    ) {
        this.fragment = fragment;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.dismiss();
        // PermissionUtils passes the same flag that the fragment's onCancel reads, so this button
        // and a cancelled dialog end the same way.
        if (finishActivity) {
            fragment.requireActivity().finish();
        }
    }
}
