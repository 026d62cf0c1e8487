/*
 * Unchecked MixiApiException for a network failure during an API call; it carries only a message.
 */
package jp.oblato.api.exception;

/**
 * API通信中、ネットワーク異常が発生したことを表す例外です。<br>
 */
public class MixiApiNetworkException extends MixiApiException {

    private static final long serialVersionUID = -3201852207611538014L;

    /**
     * @param message エラーメッセージ
     */
    public MixiApiNetworkException(final String message) {
        super(message);
    }
}
