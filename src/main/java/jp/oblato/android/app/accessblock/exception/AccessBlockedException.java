/*
 * Checked exception type with no message or state of its own.
 */
package jp.oblato.android.app.accessblock.exception;

public class AccessBlockedException extends Exception {
}
