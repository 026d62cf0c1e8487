/*
 * Unchecked MixiApiException for an HTTP 409 conflict between the entity being updated and the
 * server's copy; it carries only a message.
 */
package jp.oblato.api.exception;

/**
 * 更新しようとしたエンティティがサーバー側と競合した(ステータスコード409)ことを表す例外です。<br>
 */
public class MixiApiServerEntityConflictException extends MixiApiException {

    private static final long serialVersionUID = 2286403929187540457L;

    /**
     * @param message エラーメッセージ
     */
    public MixiApiServerEntityConflictException(final String message) {
        super(message);
    }
}
