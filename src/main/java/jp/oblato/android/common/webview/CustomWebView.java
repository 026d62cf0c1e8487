package jp.oblato.android.common.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that does not display pages itself. Its client catches every page start, hands the URL
 * to OpenUrlRunnable on the main thread, then stops and destroys the view.
 */
public final class CustomWebView extends WebView {
    public static final int DEFAULT_VIEW_FLAG;

    static {
        DEFAULT_VIEW_FLAG = 0;
    }

    public CustomWebView(Context context) {
        super(context);
        // Setting the client in the constructor makes the interception apply from the first load.
        // The flag value passed is not read.
        setWebViewClient(new StopLoadingWebViewClient(0));
    }

    static class StopLoadingWebViewClient extends WebViewClient {
        public static final int DEFAULT_FLAG;

        static {
            DEFAULT_FLAG = 0;
        }

        StopLoadingWebViewClient(int flag) {
            this();
        }

        // 読み込みが始まったURLはメインスレッドで開き、このWebViewは読み込みを止めて破棄する
        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            int ignored = CustomWebView.DEFAULT_VIEW_FLAG;

            // Context and handler are taken before destroy(), and the runnable holds only the
            // context and url. Opening the URL runs later on the main looper, after this callback
            // returns.
            Context context = webView.getContext();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new OpenUrlRunnable(context, url));

            webView.stopLoading();
            webView.destroy();
        }

        private StopLoadingWebViewClient() {
        }
    }
}
