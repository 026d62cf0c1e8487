/*
 * Runnable that opens a URL through WebIntentUtils, tagging it with MixiAnalyticFrom.WEBVIEW_LINK.
 * CustomWebView posts one to the main looper for each page start it catches.
 */
package jp.oblato.android.common.webview;

import android.content.Context;
import android.net.Uri;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.util.WebIntentUtils;

public final class OpenUrlRunnable implements Runnable {
    public final Context context;
    public final String url;

    public OpenUrlRunnable(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        int ignored = CustomWebView.StopLoadingWebViewClient.DEFAULT_FLAG;
        // Uri.parse is deferred to run(), so a null url fails only when the runnable executes.
        WebIntentUtils.openUrl(context, Uri.parse(url), MixiAnalyticFrom.WEBVIEW_LINK);
    }
}
