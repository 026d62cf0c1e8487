// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hides WebPageActivity's loading overlay once a page has loaded.
 */
final class WebPageViewClient extends WebViewClient {

    private final WebPageActivity activity;

    WebPageViewClient(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideOverlay();
    }
}
