/*
 * Checked exception for an abnormal server reply that can carry the HTTP status code and headers.
 * fromResponse builds one from an okhttp Response, using the body text as the message and falling
 * back to the status message when the body can't be read.
 */
package jp.oblato.oauth.exception;

import http.ResponseBodyReader;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * OAuth通信中、サーバーの応答に異常があったことを表す例外です。<br>
 * ステータスコード別の詳細な例外を定義したい場合は、このクラスを継承して拡張してください。<br>
 */
public class OAuthResponseException extends Exception {

    private static final long serialVersionUID = -2437519581374499436L;

    private final int mResponseCode;
    private final Headers mHeaders;

    /**
     * OAuthResponseExceptionを生成します。
     * @param message エラーメッセージ
     */
    public OAuthResponseException(final String message) {
        super(message);
        // With this constructor getResponseCode returns 0 and getHeaders returns null.
        mResponseCode = 0;
        mHeaders = null;
    }

    /**
     * OAuthResponseExceptionを生成します。
     * @param message エラーメッセージ
     * @param responseCode 応答コード
     * @param headers 応答したHTTPヘッダ
     */
    public OAuthResponseException(final String message, final int responseCode,
            final Headers headers) {
        super(message);
        mResponseCode = responseCode;
        mHeaders = headers;
    }

    /**
     *
     * @return 応答したHTTPへッダ
     */
    public final Headers getHeaders() {
        return mHeaders;
    }

    /**
     * @return 受信したレスポンスコード
     */
    public final int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Reads the body as UTF-8 through ResponseBodyReader; an IOException is swallowed and the
     * status message is used instead, so the code and headers are kept in both cases.
     */
    public static OAuthResponseException fromResponse(Response response) {
        int code = response.code();
        String message;
        try {
            message = ResponseBodyReader.readString(response, "UTF-8");
        } catch (IOException e) {
            message = response.message();
        }
        return new OAuthResponseException(message, code, response.headers());
    }
}
