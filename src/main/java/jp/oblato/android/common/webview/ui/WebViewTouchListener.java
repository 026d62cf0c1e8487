/*
 * Touch listener that calls performClick on every touch event, including moves and releases, then
 * returns false so the view's own touch handling still runs.
 */
package jp.oblato.android.common.webview.ui;

import android.view.MotionEvent;
import android.view.View;

public final class WebViewTouchListener implements View.OnTouchListener {
    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("PMD")
    public final boolean onTouch(final View view, final MotionEvent event) {
        view.performClick();
        return false;
    }
}
