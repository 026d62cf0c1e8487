/*
 * A checked exception with an optional message, so code that throws it must declare or catch it.
 */
package jp.oblato.api;

public class InvalidResourceTypeException extends Exception {

    /** Unique serial version UID for serialization. */
    private static final long serialVersionUID = 5395579818600847174L;

    public InvalidResourceTypeException() {
        super();
    }

    public InvalidResourceTypeException(String error) {
        super(error);
    }

}
