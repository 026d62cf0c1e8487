/*
 * Checked exception for JSON conversion failures, so callers must catch or declare it; built empty
 * or from a cause.
 */
package fensator.commons.exception;

/**
 * JSON変換時に発生する例外
 */
public class JSONConvertException extends CommonException {
	private static final long serialVersionUID = -4144211665410970530L;
	
	public JSONConvertException() {
		super();
	}
	
	public JSONConvertException(Throwable cause) {
		super(cause);
	}
}
