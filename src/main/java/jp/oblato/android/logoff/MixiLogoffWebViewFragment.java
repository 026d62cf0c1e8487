/*
 * Web fragment for the logged-off area. It clears cookies when its bridge is created, loads
 * internal links in place and hands others to openExternalUri, and times each page load for
 * analytics. A five-second CountDownTimer is started when the view is created. It is cancelled by
 * the first finished page or by view teardown, and its callbacks do nothing. Page start records an
 * uptime stamp, and page finish subtracts it to log the load duration, then logs a show event
 * labelled with the path. Login and registration requests arrive as bridge actions and are handed
 * to the account helper or the link opener.
 */
package jp.oblato.android.logoff;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import javax.inject.Inject;

import annotations.Action;
import annotations.IntCode;
import annotations.IntValue;
import annotations.StringArrayValue;
import app.content.PageFactory;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.webview.WebDataCleaner;
import jp.oblato.android.common.webview.ui.MixiWebViewFragment;
import jp.oblato.android.util.LinkOpener;

@StringArrayValue({
		"sns.example",
		"short.example",
		"photo.sns.example",
		"news.sns.example"
})
@IntValue(R.layout.webview_fragment)
@IntCode(R.id.webview)
@SuppressLint("NonConstantResourceId")
public class MixiLogoffWebViewFragment extends MixiWebViewFragment
{
	// Non-null only between view creation and either the first finished page or view destruction;
	// both places cancel it and then null it.
	private CountDownTimer logoffTimer;
	// Uptime in milliseconds at the latest page start; a finish with no earlier start would log a
	// duration counted from zero.
	private long pageStartMillis;

	@Inject
	private AnalyticsTracker mAnalysisHelper;
	@Inject
	private WebDataCleaner mWebViewDataManager;

	/**
	 * The logged-off web screen ({@link MixiLogoffWebViewActivity}) with uri as its data; a null uri leaves the
	 * screen's own start page. fromAction is not used, as in {@link #loadOrOpenUri}.
	 */
	public static Intent createIntent(final Context context, final Uri uri, final String fromAction)
	{
		final Intent intent = new Intent(context, MixiLogoffWebViewActivity.class);
		if (uri != null) {
			intent.setData(uri);
		}
		return intent;
	}

	@SuppressLint({
			"SetJavaScriptEnabled",
			"AddJavascriptInterface",
			"JavascriptInterface"
	})
	@Override
	protected final void onWebViewBridgeCreated()
	{
		super.onWebViewBridgeCreated();
		mWebViewDataManager.clearCookies();
	}

	// The body is empty, so any call that reaches here loads nothing and ignores the post data,
	// history and cookie flags.
	@Override
	protected final void startPageLoad(final Uri uri, final String postData,
								 final boolean withPushHistory, final boolean withCookie)
	{
	}

	@Override
	public final void loadOrOpenUri(final Uri uri,
							  final String fromAction)
	{
		if (isInternalUri(uri)) {
			getWebViewBridge().loadUrl(uri.toString());
		} else {
			openExternalUri(uri);
		}
	}

	@Override
	protected final void onPageFinishedLoading(
			final WebView webView,
			final Uri uri)
	{
		super.onPageFinishedLoading(webView, uri);
		if (logoffTimer != null) {
			logoffTimer.cancel();
			logoffTimer = null;
		}
		mAnalysisHelper.logTimedEvent("LOGOFF_TOP", "logoffUrlLoaded",
				SystemClock.uptimeMillis() - pageStartMillis, false);

		// Label example: path /home.pl becomes MixiLogoffWebViewActivity(home.pl). Every slash is
		// removed, so /a/b.pl gives ab.pl.
		if (uri.getEncodedPath() != null) {
			String label = PageFactory.concatSb("MixiLogoffWebViewActivity(",
					uri.getEncodedPath().replace("/", ""),
					")");
			mAnalysisHelper.logItemEvent("LOGOFF_TOP", label, "show", false);
		}
	}

	@Override
	protected final void onPageStartedLoading(WebView webView, Uri uri, Bitmap favicon)
	{
		super.onPageStartedLoading(webView, uri, favicon);
		pageStartMillis = SystemClock.uptimeMillis();
	}

	@Override
	protected final void onLoadError(WebView webView, int errorCode, String description, String failingUrl)
	{
		super.onLoadError(webView, errorCode, description, failingUrl);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		final Application application = requireActivity().getApplication();
		((MixiSession) application).getClass();
		// Five seconds in total with a five-second interval. Because onTick and onFinish are
		// empty, its only effect here is the non-null field that page finish and onDestroyView
		// clear.
		logoffTimer = new TimeoutTimer(5000L, 5000L).start();
		return view;
	}

	@Override
	public final void onDestroyView()
	{
		if (logoffTimer != null) {
			logoffTimer.cancel();
			logoffTimer = null;
		}
		super.onDestroyView();
	}

	@Override
	public final void reloadPage()
	{
		getWebViewBridge().reload();
	}

	@Action("jp.oblato.login.loginpage.show")
	public void requestOpenLoginView()
	{
		Uri currentPageUri;
		// Passes the encoded path of the page currently shown, for example /news.pl, to the
		// account helper with no next URL.
		currentPageUri = Uri.parse(getWebViewBridge().getUrl());
		String path = currentPageUri.getEncodedPath();
		AccountAuthHelper.authenticateFromFragment(requireActivity(), path, null);
	}

	@Action("jp.oblato.login.signuppage.show")
	public void requestOpenRegisterView(MixiAnalyticFrom from)
	{
		Uri webSiteUri = Uri.parse("https://sns.example/register.pl").buildUpon()
				.appendQueryParameter("from_official_app", from.toString()).build();
		LinkOpener.openUrlFrom(requireActivity(), webSiteUri, null);
	}

	@Action("jp.oblato.login.loginpage.show")
	public void requestOpenLoginView(NextUrlParams url)
	{
		// Same as the no-argument login action, but it also forwards the next URL taken from the
		// action parameters.
		String nextUrl = url.getNextUrl();
		Uri currentPageUri;
		currentPageUri = Uri.parse(getWebViewBridge().getUrl());
		String path = currentPageUri.getEncodedPath();
		AccountAuthHelper.authenticateFromFragment(requireActivity(), path, nextUrl);
	}
}
