/*
 * Fetches a user's profile background image entry through a cover client built on the default API
 * client for the given Context. The static create factory is the only place that sets the client.
 * getProfileBackgroundImage wraps the user ID in an owner-ID parameter and returns the entry,
 * letting API exceptions reach the caller. close shuts the cover client down quietly.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.client.ProfileCoverClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import fileutil.IoUtils;

public final class ProfileBackgroundClient implements Closeable {

    private ProfileCoverClient client;

    public static ProfileBackgroundClient create(Context context) {
        ProfileBackgroundClient result = new ProfileBackgroundClient();
        int defaultFlag = ProfileCoverClient.DEFAULT_FLAG;
        MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(context);
        result.client = new ProfileCoverClient(mixiApiClient);
        return result;
    }

    @Override
    public final void close() {
        // This goes through IoUtils.closeQuietly, so this close() declares no checked exception.
        IoUtils.closeQuietly(this.client);
    }

    public final MixiProfileBackgroundImageEntry getProfileBackgroundImage(final String userId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // The user ID is wrapped as the owner whose background image is fetched.
        final ProfileCoverClient.OwnerIdParam param = new ProfileCoverClient.OwnerIdParam(userId);
        return this.client.fetchProfileBackgroundImage(param);
    }
}
