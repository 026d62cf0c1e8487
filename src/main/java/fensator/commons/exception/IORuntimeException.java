/*
 * Unchecked exception for I/O failures, built empty or around a cause; it has no message
 * constructor.
 */
package fensator.commons.exception;

/**
 * Runtime exception for I/O errors.
 */
public class IORuntimeException extends CommonRuntimeException {

    private static final long serialVersionUID = -8000893106100281337L;

    public IORuntimeException() {
        super();
    }

    public IORuntimeException(Throwable cause) {
        super(cause);
    }
}
