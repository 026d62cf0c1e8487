/*
 * Runs the reminder sync through a ReminderSyncManager built on the application context and turns
 * the outcome into SyncResult stats. A false return from refreshUnreadCounts counts as an I/O
 * error, and a missing account counts as an auth error. The "syncFromReminderList" extra defaults
 * to false when absent, and the manager is closed whatever happens.
 */
package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import fileutil.IoUtils;
import jp.oblato.android.client.ReminderSyncManager;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * Refreshes the reminders' unread counts. A sync requested from the reminder list
 * ("syncFromReminderList") counts the blue list as displayed.
 */
public final class ReminderListSyncAdapter extends AbstractThreadedSyncAdapter {

    public ReminderListSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        ReminderSyncManager manager = null;
        try {
            manager = new ReminderSyncManager(getContext().getApplicationContext());
            if (!manager.refreshUnreadCounts(bundle.getBoolean("syncFromReminderList", false))) {
                // A soft error the framework may retry.
                syncResult.stats.numIoExceptions++;
            }
        } catch (MixiApiAccountNotFoundException e) {
            // Only the missing-account exception is caught here; any unchecked exception reaches
            // the framework after the manager is closed.
            syncResult.stats.numAuthExceptions++;
        } finally {
            IoUtils.closeQuietly(manager);
        }
    }
}
