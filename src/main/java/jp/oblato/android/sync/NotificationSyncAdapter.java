package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import fileutil.IoUtils;
import jp.oblato.android.client.AppRequestNotifier;
import jp.oblato.android.client.FeedbackNotificationClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * What one sync run does depends on syncType: 0 runs the app-request notifier, and any other value
 * syncs unread counts.
 */
public final class NotificationSyncAdapter extends AbstractThreadedSyncAdapter {
    public final int syncType;

    public NotificationSyncAdapter(int j, Context context, boolean z) {
        super(context, z);
        this.syncType = j;
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        switch (this.syncType) {
            case 0: {
                AppRequestNotifier appRequestNotifier = null;
                try {
                    appRequestNotifier = new AppRequestNotifier(getContext().getApplicationContext());
                    if (!appRequestNotifier.checkAndNotify(bundle)) {
                        // A false result counts as an I/O error, which SyncResult treats as a soft
                        // error the framework may retry.
                        syncResult.stats.numIoExceptions++;
                    }
                } catch (MixiApiAccountNotFoundException e) {
                    // A missing account counts as an auth error, which SyncResult treats as a hard
                    // error. Other exceptions propagate.
                    syncResult.stats.numAuthExceptions++;
                } finally {
                    // Runs even if construction threw, when the notifier is still null.
                    IoUtils.close(appRequestNotifier);
                }
                return;
            }
            default: {
                String string = bundle.getString("target");
                // Without a "target" extra both feedback and comment are synced. With one, only
                // that target is synced.
                String[] strArr = {"feedback", "comment"};
                if (string != null) {
                    strArr = new String[]{string};
                }
                FeedbackNotificationClient feedbackNotificationClient = null;
                try {
                    feedbackNotificationClient = new FeedbackNotificationClient(getContext().getApplicationContext());
                    if (!feedbackNotificationClient.syncUnreadCounts(strArr, bundle)) {
                        // A false result counts as a soft I/O error, and a missing account as an
                        // auth error.
                        syncResult.stats.numIoExceptions++;
                    }
                } catch (MixiApiAccountNotFoundException e2) {
                    syncResult.stats.numAuthExceptions++;
                } finally {
                    IoUtils.close(feedbackNotificationClient);
                }
                return;
            }
        }
    }
}
