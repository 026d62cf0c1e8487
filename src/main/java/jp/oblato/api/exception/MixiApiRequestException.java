/*
 * Unchecked exception for an API request that could not be built, optionally tagged with a
 * MixiApiRequestErrorType. Only the constructor that takes an error type sets the tag, and it
 * builds the message from that type. The other constructors leave the tag null.
 */
package jp.oblato.api.exception;

/**
 * APIリクエストを組み立てられなかったことを表す例外です。<br>
 */
public class MixiApiRequestException extends MixiApiException {

    private static final long serialVersionUID = -6415302749311722530L;

    /**
     * リクエスト組み立て失敗の種類
     */
    public enum MixiApiRequestErrorType {
        COMPOSING_JSON_ERROR("an error occurred while composing json");

        private final String message;

        MixiApiRequestErrorType(final String message) {
            this.message = message;
        }
    }

    private final MixiApiRequestErrorType mErrorType;

    public MixiApiRequestException(final String message) {
        super(message);
        mErrorType = null;
    }

    public MixiApiRequestException(final String message, final Throwable cause) {
        super(message, cause);
        mErrorType = null;
    }

    public MixiApiRequestException(final Throwable cause) {
        super(cause);
        mErrorType = null;
    }

    /**
     * @param errorType 失敗の種類(メッセージは種類から決まる)
     * @param cause 原因
     */
    public MixiApiRequestException(final MixiApiRequestErrorType errorType, final Throwable cause) {
        // errorType must be non-null because its message is read here. This class can read the
        // enum's private message field because the enum is nested inside it; for example,
        // COMPOSING_JSON_ERROR gives the message "an error occurred while composing json".
        super(errorType.message, cause);
        mErrorType = errorType;
    }

    /**
     * @return 失敗の種類。種類を指定せずに生成した場合はnull
     */
    public final MixiApiRequestErrorType getErrorType() {
        return mErrorType;
    }
}
