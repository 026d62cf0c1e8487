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
 * Syncs the unread count of one mailbox and stores it under a key of a preference file.
 */
abstract class MailboxCountSyncAdapter extends AbstractThreadedSyncAdapter {

    private final String mMailbox;

    private final MixiPreferenceFiles mPreferenceFile;

    private final String mKey;

    MailboxCountSyncAdapter(Context context, boolean autoInitialize, String mailbox, MixiPreferenceFiles preferenceFile, String key) {
        super(context, autoInitialize);
        mMailbox = mailbox;
        mPreferenceFile = preferenceFile;
        mKey = key;
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        NotifyApiClient client = null;
        try {
            client = new NotifyApiClient(MixiApiClientFactory.createDefault(getContext()));
            final HashMap<String, NotifyApiClient.MailboxStatus> statuses = client.getMailboxStatus(new String[]{mMailbox});
            final NotifyApiClient.MailboxStatus status = statuses.get(mMailbox);
            // A reply without this mailbox leaves the stored count as it was.
            if (status == null) {
                return;
            }
            final int previous = mPreferenceFile.getPreferences(getContext()).getInt(mKey, 0);
            mPreferenceFile.getPreferences(getContext()).edit().putInt(mKey, status.count).apply();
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

    abstract void onCountChanged(int previous, int count, Bundle bundle);
}
