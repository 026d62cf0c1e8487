/*
 * API loader that adds a muted member. createClient wraps the default MixiApiClient in a
 * MutedMemberClient, and fetch casts the client back and returns the result of addMutedMember,
 * called with the stored string.
 */
package loader;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.client.MutedMemberClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.ApiRequestLoader;

public final class RefreshTokenLoader extends ApiRequestLoader {

    /**
     * Passed unchanged as the argument to addMutedMember.
     */
    private final String refreshToken;

    public RefreshTokenLoader(Context context, String refreshToken) {
        super(context);
        this.refreshToken = refreshToken;
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The cast succeeds only for the MutedMemberClient that createClient returns; any other
        // Closeable throws ClassCastException.
        return ((MutedMemberClient) client).addMutedMember(refreshToken);
    }

    @Override
    public Closeable createClient() {
        MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(getContext());
        return new MutedMemberClient(mixiApiClient);
    }
}
