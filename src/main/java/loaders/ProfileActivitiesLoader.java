/*
 * ApiRequestLoader for one member's own activity updates. createClient supplies a
 * MixiUpdatesApiClient, and fetch casts the client it receives back to that type. It then calls
 * getUpdates with "@self", the member id and the stored request options.
 */
package loaders;

import android.content.Context;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.MixiUpdatesApiClient;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads the recent activities ("@self" updates) of one member for the profile's activity tab.
 */
public final class ProfileActivitiesLoader extends ApiRequestLoader {

    private final String memberId;
    private final MixiUpdatesApiClient.RequestOptions options;

    public ProfileActivitiesLoader(Context context, String memberId, MixiUpdatesApiClient.RequestOptions options) {
        super(context);
        this.memberId = memberId;
        this.options = options;
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The cast relies on fetch being given the client that createClient made; any other
        // Closeable would throw ClassCastException.
        return ((MixiUpdatesApiClient) client).getUpdates("@self", memberId, options);
    }

    @Override
    public final Closeable createClient() {
        return new MixiUpdatesApiClient(MixiApiConnectionFactory.create(getContext()));
    }
}
