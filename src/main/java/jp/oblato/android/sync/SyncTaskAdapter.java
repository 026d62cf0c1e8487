/*
 * Mirrors, for each value of Event, the user branch returned by the API into
 * MixiUserBranchProvider through the framework's ContentProviderClient. For each event the
 * existing row is deleted first, and a new row is inserted only when a branch came back, so at
 * most one row per event remains. An error ends the loop where it happens: events already handled
 * keep their new rows, and the rest keep their old ones.
 */
package jp.oblato.android.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;

import fileutil.IoUtils;
import jp.oblato.android.provider.MixiUserBranchProvider;
import jp.oblato.android.userbranch.UserBranchDatabaseHelper;
import jp.oblato.api.client.UserBranchClient;
import jp.oblato.api.client.userbranch.entity.Event;
import jp.oblato.api.client.userbranch.entity.UserBranch;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * The user-branch sync: for every event the client knows, the pattern the server gives the user is kept in the
 * user-branch store, one row per event; an event without a pattern loses its row.
 */
public final class SyncTaskAdapter extends AbstractThreadedSyncAdapter {

    public SyncTaskAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override // android.content.AbstractThreadedSyncAdapter
    public final void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        UserBranchClient client = null;
        try {
            client = new UserBranchClient(MixiApiClientFactory.createDefault(getContext()));
            // Events are handled in declaration order, with one API call each and no batching.
            for (Event event : Event.values()) {
                final UserBranch branch = client.getUserBranch(event);
                // The delete runs after the fetch, so a failed fetch leaves that event's old row
                // in place; a null result still clears it.
                contentProviderClient.delete(MixiUserBranchProvider.CONTENT_URI,
                        UserBranchDatabaseHelper.Field.EVENT + "=?", new String[]{event.toString()});
                if (branch != null) {
                    final ContentValues values = new ContentValues();
                    values.put(UserBranchDatabaseHelper.Field.EVENT.name, event.toString());
                    // The branch is stored as its toString() text, keyed by event.toString().
                    values.put(UserBranchDatabaseHelper.Field.USER_BRANCH.name, branch.toString());
                    contentProviderClient.insert(MixiUserBranchProvider.CONTENT_URI, values);
                }
            }
        } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException e) {
            syncResult.stats.numAuthExceptions++;
        } catch (MixiApiNetworkException | MixiApiResponseException | MixiApiServerException | JSONException
                | RemoteException e) {
            // A RemoteException from the provider counts as an I/O error, like an API failure.
            syncResult.stats.numIoExceptions++;
        } finally {
            IoUtils.closeQuietly(client);
        }
    }
}
