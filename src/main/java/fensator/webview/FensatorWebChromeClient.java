package fensator.webview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of a screen that shows one page: when the page's script closes its window, the
 * screen is closed.
 */
public class FensatorWebChromeClient extends WebChromeClient {

    private final Activity mActivity;

    public FensatorWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
