package jp.oblato.api.exception;

/**
 * mixi API呼び出しで発生する例外の基底クラスです。<br>
 * 非チェック例外: 呼び出し側は throws で宣言していなくても catch できる
 * (ApiRequestLoader は createClient() が宣言しない MixiApiAccountNotFoundException を catch する)。
 */
public class MixiApiException extends RuntimeException {

    private static final long serialVersionUID = 4106725096153127386L;

    public MixiApiException() {
        super();
    }

    public MixiApiException(final String message) {
        super(message);
    }

    public MixiApiException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MixiApiException(final Throwable cause) {
        super(cause);
    }
}
