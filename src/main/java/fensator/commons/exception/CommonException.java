package fensator.commons.exception;

/**
 * Root checked exception class.
 */
public class CommonException extends Exception {
    /**
     * Checked exception, so callers must catch it or declare it. A fixed serialVersionUID keeps
     * serialized instances compatible.
     */
    private static final long serialVersionUID = 1898354321722507010L;

    public CommonException() {
        super();
    }

    /**
     * Creates a new instance.
     */
    public CommonException(Throwable e) {
        super(e);
    }
}
