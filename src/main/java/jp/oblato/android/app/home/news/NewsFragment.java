/*
 * Shows the news page inside a WebView on a home tab with pull-to-refresh. onCreateView inflates
 * the layout, then onActivityCreated configures the WebView, starts a login cookie fetch aimed at
 * the content item's URL, and wires the refresh layout. The fetch result comes back through
 * loadUri, which loads the returned URI or reloads. A swipe calls onRefresh, which reloads the
 * WebView, and the WebView client turns the spinner on when a page starts and off when it
 * finishes. Link navigations go to an email intent or LinkOpener instead of being followed in
 * place, and pop-up windows get a fresh CustomWebView.
 */
package jp.oblato.android.app.home.news;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import badge.AppBadgeHelper;
import app.hometab.BaseHomeTabFragment;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.common.webview.CustomWebView;
import jp.oblato.android.common.webview.MixiLoginCookieFetcher;
import jp.oblato.android.util.LinkOpener;
import share.EmailIntents;

public class NewsFragment extends BaseHomeTabFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private WebView webView;
    private NewsContentItem contentItem;
    @Inject
    private NewsContentHelper mContentHelper;

    @Override
    public HomeViewPagerIdentifier getTabIdentifier() {
        return HomeViewPagerIdentifier.NEWS;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        // Without an inflated view none of the setup below runs, so webView and refreshLayout stay
        // null.
        if (view == null) {
            return;
        }

        webView = view.findViewById(R.id.news_web_view);
        contentItem = NewsContentItem.VIEW_NEWS;
        webView.setWebViewClient(new NewsWebViewClient(getActivity()));
        webView.setWebChromeClient(new NewsTabWebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Multiple-window support makes the WebView ask NewsTabWebChromeClient.onCreateWindow for
        // pop-ups instead of loading them in the current page.
        settings.setSupportMultipleWindows(true);
        String userAgentString = settings.getUserAgentString();
        FragmentActivity activity = getActivity();
        int versionCode = AppBadgeHelper.getVersionCode(activity);
        String appVersion = AppBadgeHelper.getVersionName(activity);
        // Appends app and device details to the stock user agent; for example, version name 1.2,
        // version code 45 and release 13 give the segment sns_android/1.2_45(13;<model>) after the
        // word nonavigation.
        String ua = userAgentString + " nonavigation sns_android/" + appVersion + "_" + versionCode + "("
                + Build.VERSION.RELEASE + ";" + Build.MODEL + ") sns_client_id/YOUR_CLIENT_ID";
        settings.setUserAgentString(ua);
        webView.setHorizontalScrollBarEnabled(false);

        // 指定されたTOPのURLの取得とログイン
        if (contentItem != null) {
            // ログイン完了後、loadUri で読み込み処理を実行する
            MixiLoginCookieFetcher fetcher = new MixiLoginCookieFetcher(
                    requireContext().getApplicationContext(), result -> loadUri(this, result));
            // The redirect URI is set before execute so the fetch targets the news page; the
            // callback passes this fragment to the static loadUri, which then reads its webView.
            fetcher.setRedirectUri(Uri.parse(contentItem.getUrl()));
            fetcher.execute(new Boolean[]{Boolean.TRUE});
        }

        refreshLayout = requireView().findViewById(R.id.swipe_to_refresh);
        // This fragment is the listener, so a swipe reaches onRefresh.
        refreshLayout.setOnRefreshListener(this);
        // PTR spinner色の指定
        refreshLayout.setColorSchemeResources(
                R.color.mixi_primary,
                R.color.mixi_primary,
                R.color.mixi_tamago,
                R.color.mixi_tamago
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hometab_news, container, false);
    }

    /**
     * Keeps the spinner in step with page loads and routes links out of the WebView; it reads the
     * outer fragment's refreshLayout, which is why it is an inner, non-static class.
     */
    private final class NewsWebViewClient extends WebViewClient {

        private final FragmentActivity activity;

        public NewsWebViewClient(FragmentActivity activity2) {
            this.activity = activity2;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every load, including one started by reload, shows the spinner here, and
            // onPageFinished hides it again.
            refreshLayout.setRefreshing(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL returns false so the WebView handles it itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // Every non-empty URL returns true below, so the WebView never follows a link in
            // place: mailto: links become an email intent and all others open through LinkOpener
            // tagged as a WebView link.
            if (url.startsWith("mailto:")) {
                // メール連携ロジック
                activity.startActivity(EmailIntents.toIntent(MailTo.parse(url)));
            } else {
                LinkOpener.openUrlWithReferer(activity, Uri.parse(url),
                        MixiAnalyticFrom.WEBVIEW_LINK);
            }
            return true;
        }
    }

    @Override
    public void onRefresh() {
        reloadContent();
    }

    @Override
    public void reloadContent() {
        webView.reload();
    }

    /**
     * WebViewのurlを読み込む
     * @param cookieResult MixiLoginCookieFetcher.LoginCookieResult
     */
    public static void loadUri(NewsFragment fragment, MixiLoginCookieFetcher.LoginCookieResult cookieResult) {
        // A null URI from the fetch falls back to reloading whatever the WebView already holds; a
        // non-null one is loaded as a string.
        Uri uri = cookieResult.uri;
        // A NullPointerException in either branch, for example when webView was never assigned
        // because onActivityCreated returned early, is swallowed so the callback ends silently.
        try {
            if (uri != null) {
                fragment.webView.loadUrl(uri.toString());
            } else {
                fragment.webView.reload();
            }
        } catch (NullPointerException ignore) {
            // keep silent
        }
    }

    /**
     * Static because it needs no fragment state; each pop-up the page asks for gets its own new
     * WebView.
     */
    private static class NewsTabWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {

            WebView webView = new CustomWebView(view.getContext());
            // The transport in the message's obj carries the new WebView back to the caller;
            // sending the message delivers it, and returning true reports that a window was
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
