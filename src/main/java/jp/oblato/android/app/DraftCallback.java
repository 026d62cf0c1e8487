package jp.oblato.android.app;

import android.content.Intent;

import jp.oblato.android.AsyncCallbacks;

/**
 * Receives the friend request draft read in the background. A readable draft fills in its
 * recipient and body; an unreadable one falls back to the screen's intent.
 */
final class DraftCallback implements AsyncCallbacks.Callback<FriendRequestActivity.PersistentFields> {

    final FriendRequestActivity activity;

    DraftCallback(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(FriendRequestActivity.PersistentFields draft) {
        activity.removeDialog(FriendRequestActivity.DIALOG_RECOVER_PENDING_MESSAGES_PROGRESS);
        if (draft == null) {
            startFromIntent();
            return;
        }
        // The recipient goes through the same extras the screen accepts from an intent.
        Intent recipient = new Intent();
        if (draft.recipientUser != null) {
            recipient.putExtra("recipientUser", draft.recipientUser);
        } else if (draft.recipient != null) {
            recipient.putExtra("recipient", draft.recipient);
            recipient.putExtra("recipientContactId", draft.recipientContactId);
        }
        activity.handleIntent(recipient);
        activity.bodyEditText.setText(draft.body);
        // A restored draft counts as edited, so leaving the screen saves it again.
        activity.touched = true;
        activity.hasLoadedState = true;
        activity.updateBodyLength();
        activity.updateSendButton();
    }

    @Override
    public void onError(Throwable t) {
        activity.removeDialog(FriendRequestActivity.DIALOG_RECOVER_PENDING_MESSAGES_PROGRESS);
        startFromIntent();
    }

    private void startFromIntent() {
        activity.handleIntent(activity.getIntent());
        activity.hasLoadedState = true;
        activity.updateBodyLength();
        activity.updateSendButton();
    }
}
