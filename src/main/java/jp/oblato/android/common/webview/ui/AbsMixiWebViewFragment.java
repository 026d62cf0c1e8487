/*
 * Hosts page loading in a WebView and routes every WebView and Chrome client callback into
 * overridable hooks, so subclasses only supply navigation, error and geolocation handling. A page
 * load goes through loadOrOpenUri or reloadPage into startPageLoad, which restarts a cookie loader
 * with the request packed into a Bundle; onLoadFinished then reloads the page or calls loadUrl
 * with extra headers once cookies are ready. URL overrides send login redirects back through that
 * loader with a retry limit, hand unknown hosts to outside apps, and may finish the activity when
 * the session began on a redirect-check page. The started, first-started and finished page URIs
 * survive recreation through the saved instance state. File chooser requests wait for the photo
 * picker's result in onActivityResult.
 */
package jp.oblato.android.common.webview.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.HashMap;

import javax.inject.Inject;

import badge.AppBadgeHelper;
import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.common.webview.MixiWebViewJSInterface;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.SessionUtil;
import app.api.loader.LoaderResult;
import app.redirect.RedirectUrls;
import app.notification.status.VisitorCountStatus;
import app.urls.AllowedUrls;
import webview.WebViewCookieLoader;

public abstract class AbsMixiWebViewFragment extends WebViewBridgeFragment implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {
    /**
     * Zero value used as the LinkOpener flag argument, as the reset value of loginRetryCount and
     * as the unread visitor count written when the visitor list opens.
     */
    public static final int DEFAULT_VALUE = 0;
    @Inject
    private CustomTabsHelper mCustomTabsHelper;
    /**
     * Pending WebView file chooser callback; set by startFileChooser and answered then cleared in
     * onActivityResult for request code 10.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Created only when the visitor list page is opened from the intent, and unregistered in
     * onDestroy.
     */
    private VisitorCountStatus unreadCountLoader;
    /**
     * Each page callback runs super first, then forwards to the fragment hook with the string URL
     * parsed into a Uri.
     */
    private final WebViewClient webViewClient = new FocusOnPageFinishedWebViewClient() {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AbsMixiWebViewFragment.this.onPageStartedLoading(view, Uri.parse(url), favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AbsMixiWebViewFragment.this.onPageFinishedLoading(view, Uri.parse(url));
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            AbsMixiWebViewFragment.this.onLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            // Left and right D-pad key-down events are swallowed here instead of reaching super;
            // their key-up events and every other key still go to super.
            boolean skip = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    skip = true;
                }
            }
            if (!skip) {
                super.onUnhandledKeyEvent(view, event);
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            boolean handled = AbsMixiWebViewFragment.this.handleUrlOverride(view, url);
            if (handled) {
                AbsMixiWebViewFragment.this.finishIfFirstPage();
            }
            return handled;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            boolean handled = AbsMixiWebViewFragment.this.handleUrlOverride(view, uri);
            if (handled) {
                AbsMixiWebViewFragment.this.finishIfFirstPage();
            }
            return handled;
        }
    };
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public final void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // A page closing its own window finishes the whole host activity.
            AbsMixiWebViewFragment.this.requireActivity().finish();
        }

        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
            AbsMixiWebViewFragment.this.hideGeolocationPrompt();
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            AbsMixiWebViewFragment.this.showGeolocationPrompt(origin, callback);
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            AbsMixiWebViewFragment.this.onProgressUpdate(newProgress);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AbsMixiWebViewFragment.this.onTitleChanged(title);
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the callback will be answered later, which happens
            // in onActivityResult.
            AbsMixiWebViewFragment.this.startFileChooser(filePathCallback);
            return true;
        }

        @Override
        public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Delegates to handleCreateWindow, which declines new windows by default.
            return AbsMixiWebViewFragment.this.handleCreateWindow(resultMsg);
        }
    };
    /**
     * URI of the most recent page start; when non-null, loadInitialPage and reloadPage treat the
     * WebView as already showing a page.
     */
    private Uri startedPageUri;
    private Uri finishedPageUri;
    /**
     * First page ever started in this fragment; set once and restored from saved state, and
     * finishIfFirstPage prefers it over initialUri.
     */
    private Uri firstStartedPageUri;
    /**
     * First URI passed to loadUrl through onLoadFinished; unlike the page URIs it is not written
     * to the saved instance state.
     */
    private Uri initialUri;
    /**
     * Counts login redirects since the last finished page; onPageFinishedLoading resets it to
     * zero.
     */
    private int loginRetryCount;
    /**
     * Set after a load error and cleared at the next page start.
     */
    private boolean loadFailed;

    @Override
    protected final void openExternalUri(Uri uri) {
        // Opens the URI outside the WebView, passing the Custom Tabs session bound in onStart.
        LinkOpener.openUrlOrLoadToken(requireActivity(), uri, DEFAULT_VALUE, null, mCustomTabsHelper.getSession(), null);
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    protected final void addBridgeAppInterface() {
        super.addBridgeAppInterface();
        // Exposes MixiWebViewJSInterface to page scripts under the name "MixiWebView".
        getWebViewBridge().addJavascriptInterface(new MixiWebViewJSInterface(getActivity()), "MixiWebView");
        getWebViewBridge().setSecurityRuntimeExceptionResolver(new WebViewSecurityErrorHandler(this));
    }

    @Override
    protected void configureWebSettings(WebSettings settings) {
        super.configureWebSettings(settings);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(false);

        getWebViewBridge().setScrollbarFadingEnabled(true);
        getWebViewBridge().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        getWebViewBridge().setMapTrackballToArrowKeys(false);
    }

    /**
     * Returns false when there is no WebView or no back history; callers treat false as the signal
     * to finish the activity.
     */
    public final boolean goBackIfPossible() {
        if (getWebViewBridge() == null || !getWebViewBridge().canGoBack()) {
            return false;
        }
        getWebViewBridge().goBack();
        return true;
    }

    protected void startPageLoad(Uri uri, String referrer, boolean isReload, boolean forceRefresh) {
        // The Bundle carries the whole request to onLoadFinished, which reads these same keys back
        // from the loader result.
        Bundle args = new Bundle();
        args.putParcelable("ARG_NEXT_URI", uri);
        args.putString("ARG_REFERRER", referrer);
        args.putBoolean("ARG_IS_RELOAD", isReload);
        args.putBoolean("ARG_FORCE_REFRESH", forceRefresh);
        // Restarting under one fixed loader id replaces any pending request, so only the newest
        // load reaches onLoadFinished. With a null URI and isReload false the cookie loader runs
        // but no URL is loaded afterwards.
        LoaderManager.getInstance(this).restartLoader(R.id.loader_webview, args, this);
    }

    public boolean isInternalUri(Uri uri) {
        // A URI counts as internal only when its host is known and it is not a redirect URL.
        return AllowedUrls.isKnownHost(uri) && !RedirectUrls.isRedirectUrl(uri);
    }

    public void loadOrOpenUri(Uri uri, String referrer) {
        if (isInternalUri(uri)) {
            startPageLoad(uri, referrer, false, false);
        } else {
            // Nothing is loaded into the WebView in this branch, so the activity is finished after
            // handing the URI off.
            openExternalUri(uri);
            requireActivity().finish();
        }
    }

    public boolean handleCreateWindow(Message resultMsg) {
        // Hook for new window requests; returning false declines them.
        return false;
    }

    protected final void loadInitialPage() {
        // After recreation a page was already started, so only the cookie loader is rerun, with no
        // navigation.
        if (startedPageUri != null) {
            startPageLoad(null, null, false, false);
        } else {
            Intent intent = requireActivity().getIntent();
            // Only ACTION_VIEW intents with data are loaded; any other intent leaves the WebView
            // empty.
            if (ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String referrer = intent.getStringExtra("jp.oblato.android.util.WebIntentUtils.referer");
                    loadOrOpenUri(uri, referrer);
                    // Opening the visitor list sets the stored unread visitor count to zero.
                    if ("https://oblato.jp/list_visitor.pl".equals(uri.toString())) {
                        if (unreadCountLoader == null) {
                            unreadCountLoader = new VisitorCountStatus(getContext());
                        }
                        unreadCountLoader.setCount(DEFAULT_VALUE, "visitorCountUnread");
                    }
                }
            }
        }
    }

    protected final void finishIfFirstPage() {
        // Falls back to initialUri when no page has started yet.
        Uri url = firstStartedPageUri != null ? firstStartedPageUri : initialUri;
        if (url != null && RedirectUrls.isRedirectCheckUrl(url)
                && !goBackIfPossible()) {
            requireActivity().finish();
        }
    }

    protected void onPageFinishedLoading(WebView view, Uri uri) {
        finishedPageUri = uri;
        // A finished page resets the counter, so only login redirects without a completed page in
        // between count toward the limit.
        loginRetryCount = DEFAULT_VALUE;
    }

    protected void onPageStartedLoading(WebView view, Uri uri, Bitmap favicon) {
        // A new page start clears the failure flag set by onLoadError.
        if (loadFailed) {
            loadFailed = false;
        }
        if (firstStartedPageUri == null) {
            firstStartedPageUri = uri;
        }
        startedPageUri = uri;
        onNavigationChanged();
        // Warm up the redirect target of a redirect-check page in Custom Tabs
        String redirectTarget;
        // The assignment inside the condition reads the "url" query parameter only for
        // redirect-check pages; a missing parameter skips the Custom Tabs preload.
        if (RedirectUrls.isRedirectCheckUrl(uri) && (redirectTarget = uri.getQueryParameter("url")) != null) {
            mCustomTabsHelper.mayLaunchUrl(Uri.parse(redirectTarget), null);
        }
    }

    protected abstract void onNavigationChanged();

    protected abstract void onLoadFailed(Exception e);

    public void onProgressUpdate(int progress) {
    }

    protected void onLoadError(WebView view, int errorCode, String description, String failingUrl) {
        // Subclasses are notified before loadFailed is set to true.
        onLoadFailed(new WebViewErrorException(errorCode, description, failingUrl));
        loadFailed = true;
    }

    public void onTitleChanged(String title) {
    }

    public final void startFileChooser(ValueCallback valueCallback) {
        // A new request overwrites any callback still waiting; request code 10 matches the check
        // in onActivityResult.
        fileChooserCallback = valueCallback;
        PhotoPickerActivity.startForResult(this, 10, 1, null);
    }

    protected boolean handleUrlOverride(WebView view, Uri url) {
        // Login redirects are always consumed. With a session, up to two retries reload next_url
        // with a forced cookie refresh; a next_url outside the allowed hosts becomes null, so the
        // loader runs and nothing is loaded. For example, counts 0 and 1 each retry and become 1
        // and 2, and a third redirect shows the expired session toast and finishes.
        if (url.getPath() != null && url.getPath().equals("/login.pl")) {
            String nextUrl = url.getQueryParameter("next_url");
            if (SessionUtil.hasSession(getContext())) {
                if (loginRetryCount < 2) {
                    loginRetryCount++;

                    Uri nextUri = nextUrl != null ? Uri.parse(nextUrl) : null;
                    if (nextUri != null && !isInternalUri(nextUri)) {
                        nextUri = null;
                    }
                    startPageLoad(nextUri, null, false, true);
                } else {
                    Toast.makeText(getContext(), R.string.error_session_expired, Toast.LENGTH_SHORT).show();
                    requireActivity().finish();
                }
            } else {
                // Without a session, the encoded path and next_url go to the account sign-in flow
                // instead.
                String deepLinkUrlPath = url.getEncodedPath();
                AccountAuthHelper.authenticateFromFragment(requireActivity(), deepLinkUrlPath, nextUrl);
            }
            return true;
        }

        // URLs that are not internal are opened outside the WebView and consumed.
        if (!isInternalUri(url)) {
            LinkOpener.openDeepLinkOrUrl(requireActivity(), url, DEFAULT_VALUE, MixiAnalyticFrom.WEBVIEW_EXCLUSION, null, null);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInitialPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (fileChooserCallback != null) {
                Uri[] results = null;
                // A result code of -1 is Activity.RESULT_OK; a canceled pick or a missing stream
                // Uri passes null to the callback.
                if (resultCode == -1 && data != null) {
                    Uri uri = data.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        results = new Uri[]{uri};
                    }
                }
                fileChooserCallback.onReceiveValue(results);
                // Clearing the field keeps a later result from answering the same callback twice.
                fileChooserCallback = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the three page URIs written by onSaveInstanceState, so loadInitialPage sees a
        // started page after recreation.
        if (savedInstanceState != null) {
            startedPageUri = savedInstanceState.getParcelable("jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment.SAVE_INSTANCE_STARTED_PAGE_URI");
            firstStartedPageUri = savedInstanceState.getParcelable("jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment.SAVE_INSTANCE_FIRST_STARTED_PAGE_URI");
            finishedPageUri = savedInstanceState.getParcelable("jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment.SAVE_INSTANCE_FINISHED_PAGE_URI");
        }
    }

    @NonNull
    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int loaderId, Bundle args) {
        // A missing args Bundle means no forced refresh; the whole Bundle goes into the loader so
        // its keys come back in the result extras.
        boolean forceRefresh = args != null && args.getBoolean("ARG_FORCE_REFRESH");
        return new WebViewCookieLoader(requireContext(), forceRefresh, args);
    }

    @Override
    public void onDestroy() {
        if (unreadCountLoader != null) {
            unreadCountLoader.unregister();
        }
        super.onDestroy();
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result) {
        // Destroying the loader as soon as it finishes keeps the same result from being delivered
        // again.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        boolean isReload = result.getExtras().getBoolean("ARG_IS_RELOAD");
        Uri nextUri = (Uri) result.getExtras().getParcelable("ARG_NEXT_URI");
        // Requests with neither a URI nor the reload flag end here without navigation.
        if (nextUri != null || isReload) {
            // A false result reports the loader's exception through onLoadFailed instead of
            // loading.
            if (result.getData()) {
                if (isReload) {
                    getWebViewBridge().reload();
                } else {
                    String referrer = result.getExtras().getString("ARG_REFERRER");
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    // Every loadUrl carries the app version code header, plus Referer only when a
                    // referrer was supplied.
                    extraHeaders.put("Android-Client-Version-Code", String.valueOf(AppBadgeHelper.getVersionCode(requireContext())));
                    if (referrer != null) {
                        extraHeaders.put("Referer", referrer);
                    }
                    if (initialUri == null) {
                        initialUri = nextUri;
                    }
                    getWebViewBridge().loadUrl(nextUri.toString(), extraHeaders);
                }
            } else {
                onLoadFailed(result.getException());
            }
        }
    }

    @Override
    public void onPause() {
        if (getWebViewBridge() != null) {
            // Passes pause and resume to the WebView so it stops and restarts its work with the
            // fragment.
            getWebViewBridge().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getWebViewBridge() != null) {
            getWebViewBridge().onResume();
            // Focus is requested on each resume because initial focus is turned off in the web
            // settings.
            getWebViewBridge().requestFocus(View.FOCUS_DOWN);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment.SAVE_INSTANCE_STARTED_PAGE_URI", startedPageUri);
        outState.putParcelable("jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment.SAVE_INSTANCE_FIRST_STARTED_PAGE_URI", firstStartedPageUri);
        outState.putParcelable("jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment.SAVE_INSTANCE_FINISHED_PAGE_URI", finishedPageUri);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The Custom Tabs service is bound only between onStart and onStop, which covers the
        // mayLaunchUrl preload in onPageStartedLoading.
        mCustomTabsHelper.bindService();
    }

    @Override
    public final void onStop() {
        mCustomTabsHelper.unbindService();
        super.onStop();
    }

    public void reloadPage() {
        // With a page already started, the current page is reloaded after a forced cookie refresh;
        // otherwise the intent's page is loaded from scratch.
        if (startedPageUri != null) {
            startPageLoad(null, null, true, true);
        } else {
            loadInitialPage();
        }
    }

    public void refresh() {
        reloadPage();
    }

    @Override
    protected final void setUpWebViewClients() {
        getWebViewBridge().setWebViewClient(webViewClient);
        getWebViewBridge().setWebChromeClient(webChromeClient);
    }

    public abstract void hideGeolocationPrompt();

    public abstract void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

    /**
     * Wraps the error code, description and failing URL from onReceivedError so onLoadFailed gets
     * them as one exception.
     */
    public static class WebViewErrorException extends Exception {
        public final int errorCode;

        public final String description;

        public final String failingUrl;

        public WebViewErrorException(int errorCode, String description, String failingUrl) {
            this.errorCode = errorCode;
            this.description = description;
            this.failingUrl = failingUrl;
        }
    }
}
