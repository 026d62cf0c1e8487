package jp.oblato.api;

/** Exception thrown when resource ID parsing is not valid. */
public class ResourceIdFormatException extends RuntimeException {

    /** Unique serial version UID for serialization. */
    private static final long serialVersionUID = 3497258596205685081L;

    /** Create a new resource ID format exception.
     * 
     * @param message the cause of the exception */
    public ResourceIdFormatException(String message) {
        // Unchecked: callers catch it around FeedResourceId.parse, which declares nothing.
        super(message);
    }

    /** Create a new resource ID format exception.
     * 
     * @param message the cause of the exception
     * @param cause the cause of the exception */
    public ResourceIdFormatException(String message, Throwable cause) {
        // Lets parse keep the underlying lookup or matcher failure as the cause.
        super(message, cause);
    }

    /** Create a new resource ID format exception. */
    public ResourceIdFormatException() {
        super();
    }

}
