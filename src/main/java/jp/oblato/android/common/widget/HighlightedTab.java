/*
 * A tab that is told how strongly to draw its highlight, as a percentage.
 */
package jp.oblato.android.common.widget;

public interface HighlightedTab {

    public void setHighlightPercentage(int highlightPercentage);
}
