/*
 * Makes a click on one view act as a click on another view, which is fixed when the listener is
 * built.
 */
package jp.oblato.android.util;

import android.view.View;

/**
 * タップを別のビューのタップとして扱うリスナ.
 */
public final class PerformClickListener implements View.OnClickListener {

    private final View target;

    public PerformClickListener(final View target) {
        this.target = target;
    }

    @Override
    public void onClick(final View v) {
        // performClick runs the target's own click listener and click feedback.
        target.performClick();
    }
}
