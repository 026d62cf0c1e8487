package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import java.util.HashMap;

import fileutil.IoUtils;
import jp.oblato.android.client.MixiGraphSyncer;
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
 * What one sync run does depends on syncType: 1 syncs the friends graph into MixiGraphProvider,
 * and any other value syncs the unread count of commented entries.
 */
public final class MixiPeopleSyncAdapter extends AbstractThreadedSyncAdapter {
    public final int syncType;

    public MixiPeopleSyncAdapter(int j, Context context, boolean z) {
        super(context, z);
        this.syncType = j;
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        switch (this.syncType) {
            case 1: {
                MixiGraphSyncer syncer = null;
                try {
                    syncer = new MixiGraphSyncer(getContext());
                    syncer.syncAll();
                } catch (MixiApiAccountNotFoundException e) {
                    syncResult.stats.numAuthExceptions++;
                } finally {
                    IoUtils.closeQuietly(syncer);
                }
                return;
            }
            default: {
                NotifyApiClient client = null;
                try {
                    client = new NotifyApiClient(MixiApiClientFactory.createDefault(getContext()));
                    final HashMap<String, NotifyApiClient.MailboxStatus> statuses =
                            client.getMailboxStatus(new String[]{"commented_entries"});
                    final NotifyApiClient.MailboxStatus status = statuses.get("commented_entries");
                    if (status != null) {
                        MixiPreferenceFiles.COMMENTED_ENTRIES.getPreferences(getContext()).edit()
                                .putInt("commentedEntriesUnread", status.count).apply();
                    }
                } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException e) {
                    syncResult.stats.numAuthExceptions++;
                } catch (MixiApiNetworkException | MixiApiRequestException | MixiApiResponseException
                        | MixiApiServerException e) {
                    syncResult.stats.numIoExceptions++;
                } finally {
                    IoUtils.closeQuietly(client);
                }
                return;
            }
        }
    }
}
