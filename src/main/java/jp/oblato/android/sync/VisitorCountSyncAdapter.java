package jp.oblato.android.sync;

import android.content.Context;
import android.os.Bundle;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * Syncs the number of new visitors.
 * The unread count of the "visitor" mailbox is stored under "visitorUnread" in VISITOR_MAILBOX_STATUS_NOTIFICATION.
 */
public final class VisitorCountSyncAdapter extends MailboxCountSyncAdapter {

    public VisitorCountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize, "visitor", MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION, "visitorUnread");
    }

    @Override
    void onCountChanged(int previous, int count, Bundle bundle) {
        // The count is read by the visitor screens; nothing is shown here.
    }
}
