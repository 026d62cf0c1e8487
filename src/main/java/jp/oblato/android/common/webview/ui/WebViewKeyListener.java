/*
 * Key listener that never consumes a key: onKey returns false for every event, so the view's
 * default key handling always runs.
 */
package jp.oblato.android.common.webview.ui;

import android.view.KeyEvent;
import android.view.View;

public final class WebViewKeyListener implements View.OnKeyListener {
    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("PMD")
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
        return false;
    }
}
