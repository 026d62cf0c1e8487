/*
 * Checked exception that holds only a message and adds no fields to Exception.
 */
package jp.oblato.oauth.exception;

/**
 * OAuth通信中、ネットワーク異常が発生したことを表す例外です。<br>
 */
public class OAuthNetworkException extends Exception {

    private static final long serialVersionUID = 585538816912359815L;

    /**
     * OAuthNetworkExceptionを生成します。
     * @param message エラーメッセージ
     */
    public OAuthNetworkException(final String message) {
        super(message);
    }
}
