/*
 * Declares a class with no members, so it has no state or behavior.
 */
package jp.oblato.android.common.helper;

public class EmptyHelper {
}
