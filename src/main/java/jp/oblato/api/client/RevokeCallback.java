/*
 * Returns the revoke page's body text as it is, and treats a null or empty body as a response
 * error.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

/**
 * Reads the revoke page. An empty body is no page.
 */
public class RevokeCallback extends StringBodyHandler<String> {
    final MixiApiClient client;

    public RevokeCallback(final MixiApiClient client) {
        this.client = client;
    }

    @Override
    public String parseBody(final String body) throws MixiApiResponseException {
        // A null body and a zero-length body are treated the same way; whitespace-only text is
        // returned unchanged.
        if (body == null || body.length() == 0) {
            throw new MixiApiResponseException("the revoke page is empty");
        }
        return body;
    }
}
