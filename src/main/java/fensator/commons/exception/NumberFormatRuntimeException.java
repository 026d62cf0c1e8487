/*
 * Unchecked exception for failed number conversion, built empty or wrapping a cause.
 */
package fensator.commons.exception;

/**
 * 数字変換するときに発生する例外
 */
public class NumberFormatRuntimeException extends CommonRuntimeException {
    
    private static final long serialVersionUID = 6079998109440925976L;

    public NumberFormatRuntimeException() {
        super();
    }
    
    public NumberFormatRuntimeException(Throwable cause) {
        super(cause);
    }
}
