/*
 * Sort direction, ascending or descending, as the constant comments state.
 */
package jp.co.oblato.android.commons.collection;

public enum SequenceOrder {
    /**
     * 昇順を意味します。
     */
    ASC,
    /**
     * 降順を意味します。
     */
    DESC;
}
