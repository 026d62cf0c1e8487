/*
 * Unchecked exception for a security violation that can carry the URL involved. Only the
 * constructor taking a message and a URL sets that URL, so getUrl returns null after the other two
 * constructors.
 */
package fensator.commons.exception;

/**
 * Security 違反が発生した時のexception.
 */
public class SecurityRuntimeException extends CommonRuntimeException {
    private static final long serialVersionUID = 6244026068714272574L;
    private String mUrl;


    public SecurityRuntimeException() {
        super();
    }

    public SecurityRuntimeException(String msg, String mUrl) {
        super(msg);
        this.mUrl = mUrl;
    }

    public SecurityRuntimeException(Throwable cause) {
        super(cause);
    }


    /**
     * url.
     */
    public final String getUrl() {
        return mUrl;
    }
}
