/*
 * Base unchecked exception that the runtime exceptions here extend; it can be built empty, with a
 * message, or around a cause.
 */
package fensator.commons.exception;

/**
 * Root runtime exception class.
 */
public class CommonRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -5412111776425419939L;

    public CommonRuntimeException() {
        super();
    }

    public CommonRuntimeException(String message) {
        super(message);
    }

    public CommonRuntimeException(Throwable cause) {
        super(cause);
    }
}
