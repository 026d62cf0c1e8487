package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.MixiApiClient;

/**
 * Holds one {@link MixiApiClient} for a single task. close never throws, so callers can close it
 * in a finally block.
 */
public class ApiClient implements Closeable {

    public final MixiApiClient client;

    public ApiClient(final MixiApiClient client) {
        this.client = client;
    }

    @Override
    public void close() {
        try {
            this.client.close();
        } catch (IOException e) { // NOPMD
        }
    }
}
