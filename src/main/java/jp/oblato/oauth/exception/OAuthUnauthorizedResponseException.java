/*
 * Checked exception with only a message; it extends Exception directly, not
 * OAuthResponseException, so it carries no status code or headers.
 */
package jp.oblato.oauth.exception;

/**
 * OAuth通信中、サーバーからの応答ステータスコードが401だったことを表す例外です。<br>
 * 認証に失敗したことを表します<br>
 */
public class OAuthUnauthorizedResponseException extends Exception {

    private static final long serialVersionUID = -6922474412067325658L;

    /**
     * OAuthUnauthorizedResponseExceptionを生成します。
     * @param message エラーメッセージ
     */
    public OAuthUnauthorizedResponseException(final String message) {
        super(message);
    }

}
