package jp.oblato.android.sync;

import android.content.Context;
import android.os.Bundle;

import app.notification.CommunityNotifier;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * Syncs the community notification count and shows or clears the community notification.
 * The unread count of the "community" mailbox is stored under "communityUnread" in COMMUNITY_STATUS.
 */
public final class CommunityUnreadSyncAdapter extends MailboxCountSyncAdapter {

    public CommunityUnreadSyncAdapter(Context context) {
        super(context, true, "community", MixiPreferenceFiles.COMMUNITY_STATUS, "communityUnread");
    }

    @Override
    void onCountChanged(int previous, int count, Bundle bundle) {
        // The notification follows the count: a new count is shown, zero clears it.
        if (previous != count) {
            new CommunityNotifier(getContext()).showNotification(count, bundle);
        }
    }
}
