/*
 * Unchecked exception for access failures, built empty or around a cause, so callers need not
 * declare it.
 */
package fensator.commons.exception;

/**
 * Runtime exception for illegal access.
 */
public class IllegalAccessRuntimeException extends CommonRuntimeException {
	private static final long serialVersionUID = -7193385130846231432L;
	
	public IllegalAccessRuntimeException() {
		super();
	}
	
	public IllegalAccessRuntimeException(Throwable cause) {
		super(cause);
	}

}
