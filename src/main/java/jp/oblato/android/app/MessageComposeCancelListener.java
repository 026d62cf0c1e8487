/*
 * Reports to the message composer that a dialog was cancelled, for example with the back button,
 * and leaves the composer's handler to decide what happens next.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

public final class MessageComposeCancelListener implements DialogInterface.OnCancelListener {

    public final MessageComposeActivity activity;

    public MessageComposeCancelListener(MessageComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MessageComposeActivity.onDialogCanceled(activity);
    }
}
