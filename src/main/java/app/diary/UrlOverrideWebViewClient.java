/*
 * Web view client for the diary body. It opens each URL passed to shouldOverrideUrlLoading with
 * LinkOpener and the adapter's activity, and returns true so the WebView does not load the URL
 * itself.
 */
package app.diary;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.oblato.android.util.LinkOpener;

final class UrlOverrideWebViewClient extends WebViewClient {
    final DiaryDetailAdapter owner;

    UrlOverrideWebViewClient(DiaryDetailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LinkOpener.openUrl(DiaryDetailAdapter.getActivity(owner), Uri.parse(url));
        return true;
    }
}
