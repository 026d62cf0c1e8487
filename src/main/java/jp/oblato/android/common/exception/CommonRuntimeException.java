/*
 * An unchecked exception used as a base type. It can be created empty or wrapping a cause.
 */
package jp.oblato.android.common.exception;

public class CommonRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -5412111776425419939L;

    public CommonRuntimeException() {
        super();
    }

    public CommonRuntimeException(final Throwable e) {
        super(e);
    }

}
