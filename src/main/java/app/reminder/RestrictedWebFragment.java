/*
 * Web view fragment that loads the URL passed in its "initial_url" argument and re-opens it on
 * pull-to-refresh. It counts a link as internal only when its host is the main host or a subdomain
 * and its path appears in the "allowed_paths" argument set. The swipe spinner follows page start,
 * finish and failure, and each finished page triggers a request for an application-user sync.
 */
package app.reminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashSet;

import annotations.IntCode;
import annotations.IntValue;
import annotations.StringArrayValue;
import app.sync.SyncManager;
import app.urls.UrlHosts;
import app.util.UriHostUtil;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.webview.CustomWebView;
import jp.oblato.android.common.webview.ui.MixiWebViewFragment;

@StringArrayValue("sns.example")
@IntValue(R.layout.fragment_restricted_web)
@IntCode(R.id.notification_webview)
@SuppressLint("NonConstantResourceId")
public class RestrictedWebFragment extends MixiWebViewFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int DEFAULT_VALUE2 = 0;
    private HashSet<String> allowedPaths;
    private String initialUrl;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected final ViewGroup getContainerView() {
        return (ViewGroup) requireView().findViewById(R.id.container);
    }

    @Override
    public final boolean isInternalUri(Uri uri) {
        return uri.getHost() != null && UriHostUtil.isSameHostOrSubdomain(uri, UrlHosts.MAIN_HOST) && this.allowedPaths.contains(uri.getPath());
    }

    @Override
    public final boolean handleCreateWindow(Message message) {
        ((WebView.WebViewTransport) message.obj).setWebView(new CustomWebView(getActivity()));
        message.sendToTarget();
        return true;
    }

    @Override
    protected final void onPageFinishedLoading(WebView webView, Uri uri) {
        // swipeRefresh is assigned in onCreateView, so it exists before any page event arrives.
        this.swipeRefresh.setRefreshing(false);
        // The sync request needs a context, so it is skipped when the web view or its context is
        // missing.
        if (!(webView == null || webView.getContext() == null)) {
            Context context = webView.getContext().getApplicationContext();
            MixiSession session = (MixiSession) context.getApplicationContext();
            SyncManager syncManager = new SyncManager(context, session.getCurrentAccount());
            syncManager.requestApplicationUserRequestSync();
        }
        super.onPageFinishedLoading(webView, uri);
    }

    @Override
    protected final void onPageStartedLoading(WebView webView, Uri uri, Bitmap bitmap) {
        super.onPageStartedLoading(webView, uri, bitmap);
        this.swipeRefresh.setRefreshing(true);
    }

    @Override
    public final void onProgressUpdate(int i) {
    }

    @Override
    public final void onTitleChanged(String str) {
    }

    @Override
    protected final void onLoadFailed(Exception e) {
        // Stops the spinner on failure as well; otherwise it would keep spinning, since no finish
        // event follows.
        this.swipeRefresh.setRefreshing(false);
        super.onLoadFailed(e);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after onCreateView has read initialUrl, so the first page load has its URL.
        loadInitialUrl();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments.
        this.initialUrl = requireArguments().getString("initial_url");
        // The "allowed_paths" value must be a HashSet, or this cast throws ClassCastException.
        this.allowedPaths = (HashSet) requireArguments().getSerializable("allowed_paths");
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.app_primary, R.color.app_primary, R.color.app_secondary_text, R.color.app_secondary_text);
        return view;
    }

    @Override
    public final void onRefresh() {
        loadInitialUrl();
    }

    public final void loadInitialUrl() {
        // TextUtils.isEmpty covers both null and "", so a missing URL makes loading and refreshing
        // no-ops.
        if (!TextUtils.isEmpty(this.initialUrl)) {
            loadOrOpenUri(Uri.parse(this.initialUrl), null);
        }
    }
}
