/*
 * Unchecked exception for a missing resource, built empty, with a message describing it, or
 * wrapping a cause.
 */
package fensator.commons.exception;

/**
 * 対象のリソースが見つからない場合のRuntime例外
 */
public class NotFoundRuntimeException extends CommonRuntimeException {
	
	private static final long serialVersionUID = 5486025835429632952L;

	public NotFoundRuntimeException() {
		super();
	}
	
	public NotFoundRuntimeException(String msg) {
		super(msg);
	}
		
	public NotFoundRuntimeException(Throwable cause) {
		super(cause);
	}
}
