/*
 * Unchecked exception for failed object creation, built empty or wrapping the underlying cause.
 */
package fensator.commons.exception;

/**
 * Instantiation exception.
 */
public class InstantiationRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = 1524336611876835L;

	public InstantiationRuntimeException() {
		super();
	}

	public InstantiationRuntimeException(Throwable cause) {
		super(cause);
	}
}
