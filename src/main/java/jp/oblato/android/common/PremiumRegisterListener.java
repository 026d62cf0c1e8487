package jp.oblato.android.common;

import android.app.Activity;
import android.content.DialogInterface;

import jp.oblato.android.util.LinkOpener;

/**
 * Opens the premium registration page of the dialog's type. The page URL carries the type's from
 * parameter.
 */
final class PremiumRegisterListener implements DialogInterface.OnClickListener {
    final MixiPremiumDialogFragment.DialogType dialogType;
    final Activity activity;

    PremiumRegisterListener(MixiPremiumDialogFragment.DialogType dialogType, Activity activity) {
        this.dialogType = dialogType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LinkOpener.openUrl(activity, dialogType.mUrl);
    }
}
