/*
 * When run, opens the stored URL through WebIntentUtils with the webview-link source and 0 as the
 * third argument. The string is parsed into a Uri only at that moment.
 */
package jp.oblato.android.common.webview;

import android.content.Context;
import android.net.Uri;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.util.WebIntentUtils;

class RedirectNavigationTask implements Runnable {

    /* package */ final DummyWebView.RedirectHandler handler;

    /* package */ final Context context;

    /* package */ final String url;

    /* package */ RedirectNavigationTask(DummyWebView.RedirectHandler handler, Context context, String url) {
        this.handler = handler;
        this.context = context;
        this.url = url;
    }

    @Override
    public void run() {
        WebIntentUtils.openUrl(this.context, Uri.parse(this.url), 0, MixiAnalyticFrom.WEBVIEW_LINK);
    }
}
