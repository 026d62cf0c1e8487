/*
 * Deprecated class with no members; it only exists as a type.
 */
package jp.oblato.android.platform.api.internal;

@Deprecated
public class LegacyPlaceholderTwo {
}
