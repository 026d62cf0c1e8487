/*
 * Checks that the body of the authorize page response is non-empty and returns it unchanged. A
 * null or zero-length body raises MixiApiResponseException instead.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.StringBodyHandler;
import jp.oblato.api.exception.MixiApiResponseException;

/**
 * Reads the authorize page. An empty body is no page.
 */
public class AuthorizeCallback extends StringBodyHandler<String> {
    final MixiApiClient client;

    public AuthorizeCallback(final MixiApiClient client) {
        this.client = client;
    }

    @Override
    public String parseBody(final String body) throws MixiApiResponseException {
        if (body == null || body.length() == 0) {
            throw new MixiApiResponseException("the authorize page is empty");
        }
        return body;
    }
}
