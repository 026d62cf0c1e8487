/*
 * Unchecked MixiApiException for an expired refresh token that can no longer renew the access
 * token; it carries only a message.
 */
package jp.oblato.api.exception;

/**
 * リフレッシュトークンが失効しており、アクセストークンを更新できないことを表す例外です。<br>
 */
public class MixiApiInvalidRefreshTokenException extends MixiApiException {

    private static final long serialVersionUID = -1150623961349209277L;

    /**
     * @param message エラーメッセージ
     */
    public MixiApiInvalidRefreshTokenException(final String message) {
        super(message);
    }
}
