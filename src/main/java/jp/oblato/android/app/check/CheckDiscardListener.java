/*
 * Dialog listener that finishes the compose activity once the user confirms discarding.
 */
package jp.oblato.android.app.check;

import dialog2.ConfirmDialog;

final class CheckDiscardListener implements ConfirmDialog.Listener {

    final CheckComposeActivity activity;

    CheckDiscardListener(CheckComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        activity.finish();
    }
}
