/*
 * Gives read and write access to visitor footprints through one wrapped API client. Instances come
 * from the static create method, which builds the wrapped client from the given context.
 * getMailboxStatus and postFootprint each pass straight through to that client, and close releases
 * it.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiVisitorMailboxStatus;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class FootprintClient implements Closeable {
    private MixiFootprintApiClient footprintClient;

    /**
     * The class declares no constructor, so this factory is the only shown code that sets
     * footprintClient before use.
     */
    public static FootprintClient create(Context context) {
        FootprintClient c = new FootprintClient();
        c.footprintClient = new MixiFootprintApiClient(
                MixiApiClientFactory.createDefault(context));
        return c;
    }

    @Override
    public final void close() throws IOException {
        // Any IOException raised by the wrapped client's close reaches the caller.
        this.footprintClient.close();
    }

    public final MixiVisitorMailboxStatus getMailboxStatus()
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // One call per status read, with no caching, so each call is a fresh request.
        return this.footprintClient.getMailboxStatus();
    }

    public final void postFootprint(MixiFootprintApiClient.PostFootprintRequest request)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The request object is passed on unchanged; nothing is returned to confirm how many
        // footprints were created.
        this.footprintClient.createFootprints(request);
    }
}
