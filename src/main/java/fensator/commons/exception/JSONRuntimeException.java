/*
 * Unchecked exception for JSON conversion problems, built empty, with a message, or around a
 * cause.
 */
package fensator.commons.exception;

/**
 * JSON変換に問題がある場合のRuntime例外
 */
public class JSONRuntimeException extends CommonRuntimeException {
	
	private static final long serialVersionUID = -7644664508945399067L;

	public JSONRuntimeException() {
		super();
	}
	
	public JSONRuntimeException(String msg) {
		super(msg);
	}
		
	public JSONRuntimeException(Throwable cause) {
		super(cause);
	}

}
