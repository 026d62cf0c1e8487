/*
 * Unchecked exception for failed calls, built empty, with a message, or wrapping the cause that
 * made the call fail.
 */
package fensator.commons.exception;

/**
 * 呼び出しに失敗した場合のRuntime例外
 */
public class InvocationRuntimeException extends CommonRuntimeException {
	
	private static final long serialVersionUID = 591237050719624525L;

	public InvocationRuntimeException() {
		super();
	}
	
	public InvocationRuntimeException(String msg) {
		super(msg);
	}
		
	public InvocationRuntimeException(Throwable cause) {
		super(cause);
	}
}
