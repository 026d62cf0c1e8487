/*
 * Home tab that shows the campaign page for the install's referrer item in a WebView.
 * onActivityCreated configures the WebView and, when an item exists, runs a login cookie fetcher
 * with the item's URL as the redirect. The fetcher's callback loads the returned URI, or reloads
 * the view when there is none. Tapped links open outside the WebView: mailto links through an
 * email intent and all others through LinkOpener. Requests for new windows receive a
 * CustomWebView.
 */
package jp.oblato.android.app.home.campaign;

import android.annotation.SuppressLint;
import android.net.MailTo;
import android.net.Uri;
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

import app.hometab.BaseHomeTabFragment;

import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.common.webview.CustomWebView;
import jp.oblato.android.common.webview.MixiLoginCookieFetcher;
import jp.oblato.android.util.LinkOpener;
import share.EmailIntents;

/**
 * キャンペーンコンテンツ。
 */
public class CampaignFragment extends BaseHomeTabFragment {

    /**
     * Assigned in onActivityCreated and used later by the fetcher's callback.
     */
    private WebView webView;
    private CampaignContentItem contentItem;

    @Inject
    private CampaignContentHelper mContentHelper;

    private static final class CampaignWebViewClient extends WebViewClient {

        private final FragmentActivity activity;

        public CampaignWebViewClient(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("mailto:")) {
                activity.startActivity(EmailIntents.toIntent(MailTo.parse(url)));
            } else {
                LinkOpener.openUrlWithReferer(activity, Uri.parse(url), MixiAnalyticFrom.WEBVIEW_LINK);
            }
            return true;
        }
    }

    /**
     * このタブのアイテム識別子
     */
    @Override
    public final HomeViewPagerIdentifier getTabIdentifier() {
        return HomeViewPagerIdentifier.CAMPAIGN;
    }

    /** {@inheritDoc} */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_campaign, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an inflated view there is no WebView to set up.
        if (getView() == null) {
            return;
        }
        webView = getView().findViewById(R.id.webview);
        // Uses getReferrerItem rather than getActiveContentItem, so the display period is not
        // checked here.
        contentItem = mContentHelper.getReferrerItem();
        webView.setWebViewClient(new CampaignWebViewClient(getActivity()));
        webView.setWebChromeClient(new CampaignTabWebChromeClient());
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Multiple-window support makes the WebView call onCreateWindow for pages that open new
        // windows.
        settings.setSupportMultipleWindows(true);
        // 横スクロールバーを消す
        webView.setHorizontalScrollBarEnabled(false);
        // With no referrer item, nothing is loaded into the WebView.
        if (contentItem != null) {
            final MixiLoginCookieFetcher fetcher =
                    new MixiLoginCookieFetcher(requireContext().getApplicationContext(), result -> {
                        Uri uri = result.uri;
                        try {
                            if (uri != null) {
                                webView.loadUrl(uri.toString());
                            } else {
                                webView.reload();
                            }
                        } catch (NullPointerException ex) {
                            // WebView 内部で投げられる例外は無視する
                        }
                    });
            // The item's URL is given as the redirect; the result URI passed back to the callback
            // is what gets loaded.
            fetcher.setRedirectUri(Uri.parse(contentItem.getUrl()));
            fetcher.execute(new Boolean[]{Boolean.TRUE});
        }
    }

    /**
     * Tab reload requests have no effect on this tab.
     */
    @Override
    public final void reloadContent() {
        // nop
    }

    private static class CampaignTabWebChromeClient extends WebChromeClient {
        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(new CustomWebView(view.getContext()));
            resultMsg.sendToTarget();
            return true;
        }
    }

}
