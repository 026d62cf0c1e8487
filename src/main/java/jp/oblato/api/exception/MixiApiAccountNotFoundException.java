/*
 * Unchecked MixiApiException for a device with no registered account; it passes only a message to
 * its parent.
 */
package jp.oblato.api.exception;

/**
 * 端末にmixiアカウントが登録されていないことを表す例外です。<br>
 */
public class MixiApiAccountNotFoundException extends MixiApiException {

    private static final long serialVersionUID = 7375003655418049522L;

    /**
     * @param message エラーメッセージ
     */
    public MixiApiAccountNotFoundException(final String message) {
        super(message);
    }
}
