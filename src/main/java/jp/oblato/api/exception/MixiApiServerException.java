package jp.oblato.api.exception;

import http.ResponseBodyReader;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * APIサーバーが異常なステータスコードを応答したことを表す例外です。<br>
 */
public class MixiApiServerException extends MixiApiException {

    private static final long serialVersionUID = -8200135916620830951L;

    private final int mStatusCode;
    private final Headers mHeaders;

    /**
     * @param message エラーメッセージ
     * @param statusCode 応答したステータスコード
     * @param headers 応答したHTTPヘッダ
     */
    public MixiApiServerException(final String message, final int statusCode, final Headers headers) {
        super(message);
        mStatusCode = statusCode;
        mHeaders = headers;
    }

    /**
     * @return 応答したステータスコード
     */
    public final int getStatusCode() {
        return mStatusCode;
    }

    /**
     * @return 応答したHTTPヘッダ
     */
    public final Headers getHeaders() {
        return mHeaders;
    }

    /**
     * Builds the exception from a response, using the body text as the message and keeping its
     * code and headers.
     */
    public static MixiApiServerException fromResponse(final Response response) {
        String message;
        try {
            message = ResponseBodyReader.readString(response, "UTF-8");
        } catch (IOException e) {
            // The HTTP status message stands in when the body cannot be read.
            message = response.message();
        }
        return new MixiApiServerException(message, response.code(), response.headers());
    }
}
