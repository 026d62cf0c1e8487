/*
 * ApiRequestLoader that fetches the profile screen's first data through a single
 * ProfileBundleClient call. createClient wraps a default API client. fetch casts the Closeable it
 * receives back to ProfileBundleClient and passes the member id, the footprintEnabled flag and the
 * footprint request through unchanged.
 */
package loaders;

import android.content.Context;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.client.ProfileBundleClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads everything the profile screen shows first, in one batch. On the own profile
 * (footprintEnabled) no footprint is left and the mutual items are not asked for.
 */
public final class ProfileBundleLoader extends ApiRequestLoader {

    private final String memberId;
    /**
     * This flag is passed straight to fetchProfile; this loader does not use it for anything else.
     */
    private final boolean footprintEnabled;
    private final MixiFootprintApiClient.PostFootprintRequest footprint;

    public ProfileBundleLoader(Context context, String memberId, boolean footprintEnabled,
            MixiFootprintApiClient.PostFootprintRequest footprint) {
        super(context);
        this.memberId = memberId;
        this.footprintEnabled = footprintEnabled;
        this.footprint = footprint;
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The cast expects the ProfileBundleClient that createClient returned; any other Closeable
        // type would throw ClassCastException.
        return ((ProfileBundleClient) client).fetchProfile(memberId, footprintEnabled, footprint);
    }

    @Override
    public final Closeable createClient() {
        return new ProfileBundleClient(MixiApiClientFactory.createDefault(getContext()));
    }
}
