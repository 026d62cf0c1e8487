/*
 * Unchecked exception for unsupported operations, built empty or with a message; there is no cause
 * constructor.
 */
package fensator.commons.exception;

/**
 * サポートされていない場合のRuntime例外
 */
public class UnsupportedRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = -490517655999458168L;

	public UnsupportedRuntimeException() {
		super();
	}
	
	public UnsupportedRuntimeException(String msg) {
		super(msg);
	}
}
