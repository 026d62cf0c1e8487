// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in WebPageActivity's progress bar.
 */
final class WebPageChromeClient extends WebChromeClient {

    private final WebPageActivity activity;

    WebPageChromeClient(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
