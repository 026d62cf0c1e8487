package jp.oblato.android.sync;

import android.content.Context;
import android.os.Bundle;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * Syncs the number of new visitors.
 * The unread count of the "visitor" mailbox is stored under "visitorCountUnread" in VISITOR_MAILBOX_STATUS_NOTIFICATION,
 * where the visitor screens reset it.
 */
public final class VisitorCountSyncAdapter extends MailboxCountSyncAdapter {

    public VisitorCountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize, "visitor", MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION, "visitorCountUnread");
    }

    @Override
    void onCountChanged(int previous, int count, Bundle bundle) {
        // The count is read by the visitor badge of the options menu; nothing is shown here.
    }
}
