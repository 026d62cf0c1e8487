/*
 * A web view fragment for notification screens. Subclasses supply the loading, progress and error
 * UI. When the activity is created, it takes a start URL and a set of permitted paths from saved
 * state or arguments, then starts a PageLoadTask whose result goes to NotificationLoadCallback.
 * Its web view client keeps a link inside the view only when the link's host appears in the
 * fragment class's annotation and its path is in the permitted set; any other link goes to
 * WebIntentUtils.openUrl. It also reports page start and finish to the host activity, while the
 * chrome client forwards progress and opens new windows.
 */
package jp.oblato.android.app.notification.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.AsyncCallbacks;
import jp.oblato.android.common.webview.ActivityWebView;
import jp.oblato.android.common.webview.PageLoadTask;
import jp.oblato.android.common.webview.customtabs.MixiCustomTabsHelper;
import jp.oblato.android.common.webview.helper.WebViewActivityHelper;
import jp.oblato.android.common.webview.ui.MixiWebViewFragment;
import jp.oblato.android.util.WebIntentUtils;

import fensator.webview.FensatorWebChromeClient;

/**
 * 通知機能専用の{@link MixiWebViewFragment}.
 */
public abstract class NotificationWebViewFragment extends MixiWebViewFragment {

	/** ログ識別タグ. */
	private static final String TAG = NotificationWebViewFragment.class.getSimpleName();

	@Inject
	/* package */WebViewActivityHelper mWebViewActivityHelper;

	/**
	 * webviewリスト読み込み状態通知リスナ.
	 */
	private OnNotificationListLoadStateListener listener;

	/**
	 * ページ取得.
	 */
	private PageLoadTask loader;

	/**
	 * ページ取得コールバック.
	 */
	private AsyncCallbacks.Callback<PageLoadTask.Result> loadCallback = new NotificationLoadCallback(this);

	/**
	 * リロードするURL.
	 */
	private String initialUrl;

	/**
	 * URLホワイトリスト.
	 */
	private HashSet<String> allowedPaths;

	/**
	 * The host activity must implement OnNotificationListLoadStateListener, or attaching fails
	 * with ClassCastException. This gives the web view client a listener to call on page start and
	 * finish.
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// webviewリスト読み込み状態通知リスナの取得
		if (!(activity instanceof OnNotificationListLoadStateListener)) {
			throw new ClassCastException(activity + " must implement OnNotificationListLoadStateListener.");
		}
		try {
			this.listener = (OnNotificationListLoadStateListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity + " must implement OnNotificationListLoadStateListener.");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View contentView = super.onCreateView(inflater, container, savedInstanceState);
		MixiCustomTabsHelper.prepare(this.webView);
		return contentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state takes priority over arguments. On recreation the URL and paths come from
		// onSaveInstanceState, and on first creation they come from getArguments(). The keys must
		// match those written there.
		Bundle extras = savedInstanceState;
		if (savedInstanceState == null) {
			extras = getArguments();
		}
		if (extras != null) {
			this.initialUrl = extras.getString("initialurl");
			this.allowedPaths = (HashSet<String>) extras.getSerializable("allowedpaths");
		}
		// 読み込みを行う
		final Uri url = Uri.parse(this.initialUrl);
		this.loader = new PageLoadTask(getActivity(), this.loadCallback);
		// An empty map, so the request carries no additional headers.
		final HashMap<String, String> websessionAdditionalHeader = new HashMap<String, String>();
		this.loader.setRequest(url, websessionAdditionalHeader);
		this.loader.execute(true);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the same two keys that onActivityCreated reads, so a recreated fragment loads the
		// same URL with the same permitted paths.
		final String targetUrl = this.initialUrl;
		outState.putString("initialurl", targetUrl);
		outState.putSerializable("allowedpaths", this.allowedPaths);
	}

	/**
	 * 初期URLを再度読み込む.
	 */
	public final void reload() {
		// Loads straight into the web view instead of going through PageLoadTask, so loadCallback
		// is not called. Progress and start/finish events come only from the two clients.
		this.webView.loadUrl(this.initialUrl);
	}

	/**
	 * 読み込みの進捗をUIに反映する.
	 */
	protected abstract void updateProgress(int progress);

	/**
	 * 読み込み中のUIを表示する.
	 */
	protected abstract void showLoading();

	/**
	 * 読み込み中のUIを非表示にする.
	 */
	protected abstract void hideLoading();

	/**
	 * エラー画面を表示する.
	 */
	protected abstract void showError();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected final void setUpWebView() {
		super.setUpWebView();
		// Set after super.setUpWebView(), so these clients replace whatever the base class
		// installed.
		this.webView.setWebViewClient(new NotificationWebViewClient());
		this.webView.setWebChromeClient(new NotificationWebChromeClient(this.getActivity()));
		final WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setNeedInitialFocus(false);
		// Together with onCreateWindow in the chrome client, this lets a page open a new window
		// instead of having the request ignored.
		settings.setSupportMultipleWindows(true);
		// ブラウザにキャッシュさせる領域を有効にする(最大サイズ 4MB)
		settings.setAppCacheEnabled(true);
		settings.setAppCacheMaxSize(4 * 1024 * 1024);
	}

	/**
	 * 通知機能専用のWebViewクライアント.
	 */
	private final class NotificationWebViewClient extends fensator.webview.f {

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Returning true tells the WebView the URL was handled here, so it does not load it;
			// false lets it load in place. For example, a link whose host is listed but whose path
			// is missing from allowedPaths opens through WebIntentUtils.openUrl. Paths must match
			// exactly, so "/a" and "/a/" differ.
			boolean handled = false;
			final Uri uri = Uri.parse(url);
			// 許可ホストはFragmentクラスの注釈から取得する
			final fensator.webview.a.b annotation = NotificationWebViewFragment.this.getClass().getAnnotation(fensator.webview.a.b.class);
			final List<String> hosts = Arrays.asList(annotation.a());
			// List.contains uses String.equals, so the host must match a listed host exactly,
			// including case and subdomain.
			if (!hosts.contains(uri.getHost())) {
				WebIntentUtils.openUrl(getActivity(), uri, 0, null);
				handled = true;
			} else if (!NotificationWebViewFragment.this.allowedPaths.contains(uri.getPath())) {
				WebIntentUtils.openUrl(getActivity(), uri, 0, null);
				handled = true;
			}
			return handled;
		}

		@Override
		public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The subclass UI is updated first and the activity listener second; onPageFinished
			// keeps the same order.
			showLoading();
			NotificationWebViewFragment.this.listener.onLoadStarted();
		}

		@Override
		public final void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			hideLoading();
			NotificationWebViewFragment.this.listener.onLoadFinished();
		}

		@Override
		public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			new StringBuilder("onReceivedError: ").append(errorCode).append(" - ").append(description);

			// エラー画面を表示する。
			showError();
		}
	}

	/**
	 * 通知機能専用のWebChromeクライアント.
	 * 
	 */
	private class NotificationWebChromeClient extends FensatorWebChromeClient {

		public NotificationWebChromeClient(final Activity activity) {
			super(activity);
		}

		@Override
		public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
			// The WebView passes the new window's transport in resultMsg.obj. Setting an
			// ActivityWebView there and sending the message completes the new window, and
			// returning true confirms that one was created.
			final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(new ActivityWebView(getActivity()));
			resultMsg.sendToTarget();
			return true;
		}

		@Override
		public void onProgressChanged(final WebView view, final int progress) {
			// The WebView reports progress from 0 to 100, and the value is passed to the subclass
			// unchanged.
			updateProgress(progress);
		}
	}
}
