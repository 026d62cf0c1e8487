/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package jp.oblato.android.commons.json;

public interface JsonConvertible {
}
