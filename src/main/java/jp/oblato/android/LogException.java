/*
 * Checked exception that carries only a message, passed to Exception.
 */
package jp.oblato.android;

public class LogException extends Exception {

    public LogException(final String message) {
        super(message);
    }

}
