/*
 * Unchecked exception for bad configuration values, built empty or with a message; it has no cause
 * constructor.
 */
package fensator.commons.exception;

/**
 * 設定値に問題がある場合のRuntime例外
 */
public class InvalidConfigurationRuntimeException extends CommonRuntimeException {
	private static final long serialVersionUID = -5991964542570870077L;
	
	public InvalidConfigurationRuntimeException() {
		super();
	}
	
	public InvalidConfigurationRuntimeException(String msg) {
		super(msg);
	}

}
