package jp.oblato.android.common.exception;

/**
 * An unchecked exception for parse failures. Because it extends CommonRuntimeException, a catch of
 * that base type also catches it.
 */
public class ParseRuntimeException extends CommonRuntimeException {

    private static final long serialVersionUID = -1472464812045166955L;

    public ParseRuntimeException() {
        super();
    }

    public ParseRuntimeException(final Throwable e) {
        super(e);
    }

}
