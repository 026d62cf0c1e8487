/*
 * Hosts a home-tab WebView that shows the community feed. onActivityCreated takes the starting
 * mode from CommunityContentHelper, configures the web view and its user agent, and runs
 * MixiLoginCookieFetcher with that mode's URL; the result loads the returned URI or reloads. The
 * inner CommunityWebViewClient stores the mode of each finished page in currentContentItem and the
 * shared preference key. It also sends mailto links to an email intent, re-runs the cookie fetch
 * for feed-page links and opens every other link outside the view. Swipe-to-refresh reloads the
 * page, and the spinner follows page start and finish.
 */
package jp.oblato.android.app.home.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.hometab.BaseHomeTabFragment;
import jp.oblato.android.R;
import jp.oblato.android.app.home.community.entity.CommunityFeedType;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.webview.CustomWebView;
import jp.oblato.android.common.webview.MixiLoginCookieFetcher;
import jp.oblato.android.MixiAnalyticFrom;
import share.EmailIntents;
import jp.oblato.android.util.LinkOpener;
import badge.AppBadgeHelper;
import app.myself.MyselfProvider;

import javax.inject.Inject;

public class CommunityFragment extends BaseHomeTabFragment implements SwipeRefreshLayout.OnRefreshListener
{
    @Inject
    private CommunityContentHelper mContentHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    private CommunityContentItem currentContentItem;
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Gives CommunityWebLoadCallback access to the private web view.
     */
    static WebView getWebView(CommunityFragment fragment)
    {
        return fragment.webView;
    }

    /**
     * A non-null URI is loaded directly, while a null one reloads whatever page the view already
     * holds. The catch covers a web view field that is still null when the result arrives.
     */
    public static void onLoginCookieFetched(CommunityFragment fragment, MixiLoginCookieFetcher.LoginCookieResult result)
    {
        Uri uri = result.uri;
        try
        {
            if (uri != null)
            {
                fragment.webView.loadUrl(uri.toString());
            }
            else
            {
                fragment.webView.reload();
            }
        }
        catch (NullPointerException e)
        {
            // ignored when the web view is not available
        }
    }

    @Override
    public final HomeViewPagerIdentifier getTabIdentifier()
    {
        return HomeViewPagerIdentifier.COMMUNITY_FEED;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_community_home, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Without a view nothing is set up, so webView and swipeRefreshLayout stay null.
        if (view == null)
        {
            return;
        }
        this.webView = view.findViewById(R.id.mixi_web_view);
        // The mode must be known before the fetch below, because its URL becomes the redirect
        // target.
        this.currentContentItem = this.mContentHelper.getDefaultContentItem();
        this.webView.setWebViewClient(new CommunityWebViewClient(getActivity()));
        this.webView.setWebChromeClient(new CommunityTabWebChromeClient());
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With multiple windows enabled, the WebView asks
        // CommunityTabWebChromeClient.onCreateWindow for new windows instead of reusing this one.
        webSettings.setSupportMultipleWindows(true);
        String userAgentString = webSettings.getUserAgentString();
        Activity activity = getActivity();
        int versionCode = AppBadgeHelper.getVersionCode(activity);
        String versionName = AppBadgeHelper.getVersionName(activity);
        String release = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // For example, version name "1.2", version code 34, release "13" and model "X1" append "
        // nonavigation sampleapp_android/1.2_34(13;X1) sampleapp_client_id/354" to the default
        // agent.
        webSettings.setUserAgentString(userAgentString + " " + "nonavigation sampleapp_android/" + versionName + "_" + versionCode + "(" + release + ";" + model + ") sampleapp_client_id/354");
        this.webView.setHorizontalScrollBarEnabled(false);
        if (this.currentContentItem != null)
        {
            // The fetcher keeps only the application context, and the lambda routes its result
            // back to this fragment through onLoginCookieFetched.
            final MixiLoginCookieFetcher mixiLoginCookieFetcher = new MixiLoginCookieFetcher(requireContext().getApplicationContext(), result -> onLoginCookieFetched(this, result));
            mixiLoginCookieFetcher.setRedirectUri(Uri.parse(this.currentContentItem.getUrl()));
            mixiLoginCookieFetcher.execute(new Boolean[]{Boolean.TRUE});
        }
        this.swipeRefreshLayout = requireView().findViewById(R.id.swipe_refresh);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colors.
        this.swipeRefreshLayout.setColorSchemeResources(R.color.mixi_main, R.color.mixi_main, R.color.primary_blue, R.color.primary_blue);
    }


    @Override
    public final void onRefresh()
    {
        // The reload fires onPageStarted and onPageFinished, which show and then hide the spinner.
        this.webView.reload();
    }

    private static class CommunityTabWebChromeClient extends WebChromeClient
    {
        /**
         * The new CustomWebView is handed back through the WebViewTransport. sendToTarget lets the
         * WebView go on opening the window, and returning true reports that a window was created.
         */
        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(new CustomWebView(view.getContext()));
            resultMsg.sendToTarget();
            return true;
        }
    }

    /**
     * An inner class, so that it can read and write the enclosing fragment's currentContentItem
     * and swipeRefreshLayout.
     */
    final class CommunityWebViewClient extends WebViewClient
    {
        private final FragmentActivity activity;


        public CommunityWebViewClient(FragmentActivity activity)
        {
            this.activity = activity;

        }

        /**
         * Lets CommunityWebLoadCallback reach the enclosing fragment.
         */
        CommunityFragment getFragment()
        {
            return CommunityFragment.this;
        }

        @Override
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap)
        {
            // The spinner starts for every load, including reloads from onRefresh.
            CommunityFragment.this.swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public final void onPageFinished(WebView webView, String str)
        {
            super.onPageFinished(webView, str);
            CommunityContentItem itemFromUrl;
            // The match is exact, so a URL differing in any character falls to CARD. For example,
            // the LIST URL with an added "&x=1" is recorded as CARD.
            switch (str)
            {
                case "https://sampleapp.example/new_bbs.pl?mode=new":
                    itemFromUrl = CommunityContentItem.LIST;
                    break;
                case "https://sampleapp.example/new_bbs.pl?mode=new_detail":
                    itemFromUrl = CommunityContentItem.CARD;
                    break;
                case "https://sampleapp.example/new_bbs.pl?mode=history":
                    itemFromUrl = CommunityContentItem.HISTORY;
                    break;
                default:
                    itemFromUrl = CommunityContentItem.CARD;
                    break;
            }
            CommunityFragment.this.currentContentItem = itemFromUrl;

            CommunityFeedType feedType;
            // Maps the item back to the CommunityFeedType whose name is stored, so the next
            // getDefaultContentItem call restores this mode.
            if (CommunityFragment.this.currentContentItem == CommunityContentItem.CARD) {
                feedType = CommunityFeedType.CARD;
            } else if (CommunityFragment.this.currentContentItem == CommunityContentItem.LIST) {
                feedType = CommunityFeedType.LIST;
            } else if (CommunityFragment.this.currentContentItem == CommunityContentItem.HISTORY) {
                feedType = CommunityFeedType.HISTORY;
            } else {
                feedType = CommunityFeedType.CARD;
            }
            Context context = CommunityFragment.this.getContext();
            if (context != null)
            {
                SharedPreferences.Editor edit = MixiPreferenceFiles.COMMUNITY_FEED_TYPE.getPreferences(context).edit();
                edit.putString("community_feed_type", feedType.toString());
                // apply writes the change in the background, so the UI thread is not blocked.
                edit.apply();
            }
            else
            {
                // While the fragment has no context the mode is not saved, but the spinner is
                // still stopped below.
                Log.e("e", "Context is null");
            }
            CommunityFragment.this.swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // Returning false for a null or empty URL leaves the load to the WebView itself.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (url.startsWith("mailto:"))
            {
                // The mailto URI is parsed and handed to an email intent.
                activity.startActivity(EmailIntents.toIntent(MailTo.parse(url)));
            }
            else if (isCommunityFeedUrl(Uri.parse(url)))
            {
                // A feed-page link goes through the cookie fetcher again with the link as the
                // redirect target. CommunityWebLoadCallback then loads the result into this same
                // web view.
                CommunityWebLoadCallback communityWebLoadCallback = new CommunityWebLoadCallback(this);
                MixiLoginCookieFetcher mixiLoginCookieFetcher = new MixiLoginCookieFetcher(CommunityFragment.this.requireContext().getApplicationContext(), communityWebLoadCallback);
                mixiLoginCookieFetcher.setRedirectUri(Uri.parse(url));
                mixiLoginCookieFetcher.execute(new Boolean[]{Boolean.TRUE});
            }
            else
            {
                // Links that are neither mailto nor feed pages open outside the view, tagged with
                // WEBVIEW_LINK as their source.
                LinkOpener.openUrlWithReferer(activity, Uri.parse(url), MixiAnalyticFrom.WEBVIEW_LINK);
            }
            // All three branches return true, so the WebView never loads these URLs itself.
            return true;
        }

        /**
         * The scheme, host and path must match exactly, and no port may be given. The query is not
         * checked, so every mode counts. An explicit ":443" fails, because getPort then returns
         * 443 instead of -1.
         */
        private boolean isCommunityFeedUrl(Uri uri)
        {
            return "https".equals(uri.getScheme())
                    && "sampleapp.example".equals(uri.getHost())
                    && uri.getPort() == -1
                    && "/new_bbs.pl".equals(uri.getPath());
        }
    }
}
