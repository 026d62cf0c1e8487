/*
 * MixiApiServerException built from a redirect response. It takes the HTTP status message, the
 * code and the headers from that response, so callers can read the Location header.
 */
package jp.oblato.api.exception;

import okhttp3.Response;

/**
 * APIサーバーがリダイレクト(301/302)を応答したことを表す例外です。<br>
 */
public class MixiApiRedirectionException extends MixiApiServerException {

    private static final long serialVersionUID = 3513262812016226734L;

    /**
     * @param response リダイレクトの応答。移動先はLocationヘッダで分かる
     */
    public MixiApiRedirectionException(final Response response) {
        super(response.message(), response.code(), response.headers());
    }
}
