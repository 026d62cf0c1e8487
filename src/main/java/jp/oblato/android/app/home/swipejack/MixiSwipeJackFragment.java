/*
 * Runs the ad home tab: a WebView showing the stored balloon's content plus a balloon icon laid
 * over the activity. onCreateView builds and configures the WebView; onActivityCreated then reads
 * the stored Balloon from SwipeJackManager, registers the shown callback with SwipeJackHelper,
 * shows the balloon when the manager says it is due, and lets SwipeJackViewHelper load the
 * content. When the icon loads, the callback records the display time and logs a view; tapping the
 * icon logs a tap and moves the pager to this tab. The WebView follows the fragment's pause,
 * resume and destroy.
 */
package jp.oblato.android.app.home.swipejack;

import android.annotation.SuppressLint;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import annotations.StringArrayValue;
import app.hometab.BaseHomeTabFragment;
import javax.inject.Inject;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.tab.HomeTabController;
import jp.oblato.android.app.home.ui.tab.HomeViewPagerIdentifier;
import jp.oblato.android.common.webview.CustomWebView;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.Balloon;
import share.EmailIntents;

@StringArrayValue("sns.example")
public class MixiSwipeJackFragment extends BaseHomeTabFragment {

    @Inject
    private SwipeJackHelper mSwipeJackHelper;
    @Inject
    private SwipeJackViewHelper mViewHelper;
    @Inject
    private HomeTabController mHomeTabViewManager;
    @Inject
    private SwipeJackManager mSwipeJackManager;

    private WebView webView;

    @Override
    public HomeViewPagerIdentifier getTabIdentifier() {
        return HomeViewPagerIdentifier.SWIPE_JACK_AD;
    }

    @Override
    public void reloadContent() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored content is used whether or not it is inside its delivery period;
        // shouldShowBalloon gates only the balloon.
        Balloon balloonData = mSwipeJackManager.getFeatureContent();
        // Registered before showBalloon starts the icon load, because the load's success handler
        // reports and animates only when a listener is set.
        mSwipeJackHelper.setListener(listener);
        if (mSwipeJackManager.shouldShowBalloon()) {
            // The balloon goes into the activity's communication_site view rather than this
            // fragment's layout, and a tap on it from another tab switches to this one.
            mSwipeJackHelper.showBalloon((ViewGroup) requireActivity().findViewById(R.id.communication_site),
                    balloonData, v -> onBalloonClicked(this, v));
        }
        mViewHelper.bindAdContent(balloonData);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hometab_javascriptad, null, false);
        webView = view.findViewById(R.id.ad_web_view);
        webView.setWebViewClient(new SwipeJackWebViewClient(getActivity()));
        webView.setWebChromeClient(new SwipeJackAdWebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Multiple-window support routes pop-ups to SwipeJackAdWebChromeClient.onCreateWindow.
        settings.setSupportMultipleWindows(true);
        webView.setHorizontalScrollBarEnabled(false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Clearing the listener first means an icon load that finishes later neither marks the
        // balloon shown nor animates it.
        mSwipeJackHelper.clearListener();
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The WebView is detached from its parent before destroy, and destroy runs only when
            // that parent is a ViewGroup; removeAllViewsInLayout removes every child of the
            // parent, not only the WebView.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViewsInLayout();
                webView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Pausing and resuming the WebView with the fragment halts its page processing while
            // the tab is not in the foreground.
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void onBalloonClicked(MixiSwipeJackFragment fragment, View view) {
        // clearAnimation stops a running fade-out, and the view is hidden at once instead of at
        // the animation's end.
        view.clearAnimation();
        SwipeJackAction.BALLOON_TAPPED.trackEvent();
        view.setVisibility(View.GONE);

        // 広告タブを選択中で無い場合は広告タブを選択する
        if (fragment.mHomeTabViewManager.getCurrentIdentifier() != HomeViewPagerIdentifier.SWIPE_JACK_AD) {
            // Only a non-negative index is selected, so a negative result leaves the current tab
            // as it is.
            int index = fragment.mHomeTabViewManager.getPagerAdapter().indexOfIdentifier(HomeViewPagerIdentifier.SWIPE_JACK_AD);
            if (index >= 0) {
                fragment.mHomeTabViewManager.selectPage(index, true);
            }
        }
    }

    /**
     * Created with the fragment, so it exists before onActivityCreated registers it; after a
     * successful icon load it saves the display time, which holds the next balloon back for an
     * hour, and logs a view.
     */
    private final SwipeJackHelper.SwipeJackCallback
            listener = new SwipeJackHelper.SwipeJackCallback() {
        @Override
        public void onBalloonShown() {
            mSwipeJackManager.markBalloonShown();
            SwipeJackAction.BALLOON_VIEWED.trackEvent();
        }
    };

    /**
     * Hands every non-empty link URL out of the WebView, mailto: to an email intent and others to
     * LinkOpener; an empty URL returns false and is left to the WebView.
     */
    private static final class SwipeJackWebViewClient extends WebViewClient {

        private final FragmentActivity activity;

        public SwipeJackWebViewClient(FragmentActivity activity2) {
            this.activity = activity2;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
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

    private static class SwipeJackAdWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {

            // Each pop-up gets a new CustomWebView passed back through the message's
            // WebViewTransport; returning true reports that the window was created.
            WebView webView = new CustomWebView(view.getContext());
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(webView);
            resultMsg.sendToTarget();
            return true;
        }
    }
}
