package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import app.notification.CommunityNotifier;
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
 * Syncs the community notification count and shows or clears the community notification.
 * The unread count of the "community" mailbox is stored under "communityUnread" in COMMUNITY_STATUS.
 */
public final class CommunityUnreadSyncAdapter extends AbstractThreadedSyncAdapter {

    public CommunityUnreadSyncAdapter(Context context) {
        super(context, true);
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        NotifyApiClient client = null;
        try {
            client = new NotifyApiClient(MixiApiClientFactory.createDefault(getContext()));
            final HashMap<String, NotifyApiClient.MailboxStatus> statuses = client.getMailboxStatus(new String[]{"community"});
            final NotifyApiClient.MailboxStatus status = statuses.get("community");
            // A reply without this mailbox leaves the stored count as it was.
            if (status == null) {
                return;
            }
            final int previous = MixiPreferenceFiles.COMMUNITY_STATUS.getPreferences(getContext()).getInt("communityUnread", 0);
            MixiPreferenceFiles.COMMUNITY_STATUS.getPreferences(getContext()).edit().putInt("communityUnread", status.count).apply();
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
        // The notification follows the count: a new count is shown, zero clears it.
        if (previous != count) {
            new CommunityNotifier(getContext()).showNotification(count, bundle);
        }
    }
}
