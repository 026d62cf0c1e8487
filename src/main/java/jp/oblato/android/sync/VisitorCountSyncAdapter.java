package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import java.util.HashMap;

import fileutil.IoUtils;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.client.NotifyApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Syncs the number of new visitors.
 * The unread count of the "visitor" mailbox is stored under "visitorUnread" in VISITOR_MAILBOX_STATUS_NOTIFICATION.
 */
public final class VisitorCountSyncAdapter extends AbstractThreadedSyncAdapter {

    public VisitorCountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        NotifyApiClient client = null;
        try {
            client = new NotifyApiClient(MixiApiClientFactory.createDefault(getContext()));
            final HashMap<String, NotifyApiClient.MailboxStatus> statuses = client.getMailboxStatus(new String[]{"visitor"});
            final NotifyApiClient.MailboxStatus status = statuses.get("visitor");
            // A reply without this mailbox leaves the stored count as it was.
            if (status == null) {
                return;
            }
            final int previous = MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(getContext()).getInt("visitorUnread", 0);
            MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(getContext()).edit().putInt("visitorUnread", status.count).apply();
            onCountChanged(previous, status.count, bundle);
        } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException e) {
            syncResult.stats.numAuthExceptions++;
        } catch (MixiApiNetworkException | MixiApiRequestException | MixiApiResponseException | MixiApiServerException e) {
            // A soft error, which the framework may retry.
            syncResult.stats.numIoExceptions++;
        } finally {
            IoUtils.closeQuietly(client);
        }
    }

    private void onCountChanged(int previous, int count, Bundle bundle) {
        // The count is read by the visitor screens; nothing is shown here.
    }
}
