/*
 * Loads the friend list through the API loader base: createClient supplies a friend API client,
 * and fetch calls findFriends with the parameters given at construction.
 */
package app.content;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.client.MixiFriendApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.ApiRequestLoader;

public final class FriendListLoader extends ApiRequestLoader {
    /**
     * Kept as given and reused on every fetch; the base class receives a null bundle.
     */
    MixiFriendApiClient.FriendFindParams request;

    public FriendListLoader(Context context, MixiFriendApiClient.FriendFindParams friendFindParams) {
        super(context, null);
        this.request = friendFindParams;
    }

    @Override
    public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // fetch expects the Closeable built by createClient; any other client type fails this
        // cast.
        MixiFriendApiClient mixiFriendApiClient = (MixiFriendApiClient) closeable;
        return mixiFriendApiClient.findFriends(this.request);
    }

    @Override
    public final Closeable createClient() {
        return new MixiFriendApiClient(MixiApiClientFactory.createDefault(this.getContext()));
    }
}
