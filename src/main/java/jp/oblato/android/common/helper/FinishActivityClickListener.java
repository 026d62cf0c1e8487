/*
 * Positive button of the exit dialog. It casts the application context to MixiSession, tells it to
 * show its account removal progress, and then finishes the helper's activity; the cast throws if
 * the application is not a MixiSession.
 */
package jp.oblato.android.common.helper;

import android.app.Activity;
import android.content.DialogInterface;

import jp.oblato.android.MixiSession;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final OptionsMenuHelper helper;

    public FinishActivityClickListener(OptionsMenuHelper optionsMenuHelper) {
        this.helper = optionsMenuHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.helper.getActivity();
        ((MixiSession) activity.getApplicationContext()).showAccountRemovalProgress();
        activity.finish();
    }
}
