/*
 * Fetches a member's profile cover image with a single JSON-RPC call over a session this client
 * owns and closes. OwnerIdParam carries the owner id, and ProfileBundleClient also uses it to put
 * the same call into its batch.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiProfileBackgroundImageEntry;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import proguard.annotation.KeepClassMembers;

public final class ProfileCoverClient implements Closeable {
    /**
     * Set once to 0 in the static initializer; ProfileBundleClient reads it.
     */
    public static final int DEFAULT_FLAG;
    private final MixiApiClient session;

    static {
        DEFAULT_FLAG = 0;
        MixiGsonFactory.createInternal().create();
    }

    public ProfileCoverClient(final MixiApiClient session) {
        this.session = session;
    }

    @Override
    public void close() throws IOException {
        session.close();
    }

    public MixiProfileBackgroundImageEntry fetchProfileBackgroundImage(final OwnerIdParam ownerIdParam)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        final String methodName = "jp.oblato.profile.cover.getByViewer";
        // The response decodes straight into MixiProfileBackgroundImageEntry, which is cast back
        // from the session's result.
        final JsonRpcRequest request =
                JsonRpcRequestFactory.createRequest(ownerIdParam, methodName, MixiProfileBackgroundImageEntry.class);

        return (MixiProfileBackgroundImageEntry) session.execute(request);
    }

    /**
     * Public so other clients can build it; ProGuard keeps its members from being removed or
     * renamed.
     */
    @KeepClassMembers
    public static class OwnerIdParam {
        private final String ownerId;

        public OwnerIdParam(final String ownerId) {
            this.ownerId = ownerId;
        }
    }
}
