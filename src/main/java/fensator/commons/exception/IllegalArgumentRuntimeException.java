package fensator.commons.exception;

/**
 * This {@link CommonRuntimeException} indicates arguments, which will be passed to any where,
 * are invalid.
 */
public class IllegalArgumentRuntimeException extends CommonRuntimeException {

	private static final long serialVersionUID = 2739273151772907542L;

	public IllegalArgumentRuntimeException() {
		super();
	}

	/**
	 * There is no message-only constructor. With the cause constructor, getMessage returns the
	 * cause's toString.
	 */
	public IllegalArgumentRuntimeException(Throwable cause) {
		super(cause);
	}
}
