/*
 * Owns the logged-out screen's web view and the views around it. initViews must run after the
 * activity's layout is set and before the other methods, because it looks up every view and
 * configures the WebView. That setup clears cookies, enables JavaScript and appends an
 * app-specific user agent. Page loads drive the progress bar, the status view and screen tracking.
 * Any navigation from the page is handed to MixiLogoffWebViewActivity and this screen finishes.
 * Scroll gestures hide or show the header with animations, and headerHidden makes repeated calls
 * no-ops. A persisted boolean records whether logged-off push registration has been done.
 */
package jp.oblato.android.logoff;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import badge.AppBadgeHelper;


import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.api.exception.MixiApiNetworkException;

public class MixiLogoffTopActivityHelper extends ContextHelper {
	public static final int NO_FLAGS = 0;
	@Inject
	private CommonStatusViewHelper mStatusViewHelper;
	@Inject
	private AnalyticsTracker mAnalysisHelper;
	/**
	 * Prefixed with the class name to keep the key apart from others in the shared default
	 * preferences file.
	 */
	private static final String PREFERENCE_KEY_IS_LOGOFF_PUSH_REGISTERED =
            MixiLogoffTopActivityHelper.class.getCanonicalName() + ".PREFERENCE_KEY_IS_LOGOFF_PUSH_REGISTERED";
	private ObservableScrollView scrollView;
	private RelativeLayout headerLayout;
	private ProgressBar progressBar;
	private WebView webView;
	private Toolbar toolbar;
    /**
     * Set by onReceivedError so the next onPageStarted leaves the error status showing; cleared by
     * onPageFinished and reload.
     */
    private boolean pageLoadFailed = false;
    private boolean headerHidden;

    public final void reload() {
        // Resets the bar to zero and shows it again, since onProgressChanged hides it at 100.
        progressBar.setProgress(NO_FLAGS);
        progressBar.setVisibility(View.VISIBLE);
        webView.reload();
        pageLoadFailed = false;
        mStatusViewHelper.removeStatusView();
    }

	public final void markLogoffPushRegistered() {
		MixiPreferenceFiles.getDefaultPreferences(getContext2()).edit()
				.putBoolean(PREFERENCE_KEY_IS_LOGOFF_PUSH_REGISTERED, true).apply();
	}

	public final boolean canGoBack() {
		return webView.canGoBack();
	}

	public final void goBack() {
		webView.goBack();
	}

	public final boolean isLogoffPushRegistered() {
		return MixiPreferenceFiles.getDefaultPreferences(getContext2()).getBoolean(
				PREFERENCE_KEY_IS_LOGOFF_PUSH_REGISTERED, false);
	}

	public final void loadUrl(final String url) {
		webView.loadUrl(url);
	}

	public final void initViews(final Bundle savedInstanceState) {
        toolbar = getActivity().findViewById(R.id.toolbar);
		headerLayout = getActivity().findViewById(R.id.layout_header);
		scrollView = getActivity().findViewById(R.id.scroll_view);
		scrollView.setScrollViewCallbacks(scrollListener);
		progressBar = getActivity().findViewById(R.id.progress_web);
		// The status view's retry action reloads the current page.
		mStatusViewHelper.attachToGroup(savedInstanceState, (ViewGroup) getActivity().findViewById(R.id.root_layout),
				action -> reload());
		webView = getActivity().findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// Clears every WebView cookie each time the views are set up; the null callback means no
		// completion is reported.
		CookieManager.getInstance().removeAllCookies(null);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setGeolocationEnabled(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(false);
		// useragent設定
		String webAgent = settings.getUserAgentString();
		Context context = getContext2();
		int versionCode = AppBadgeHelper.getVersionCode(context);
		String versionName = AppBadgeHelper.getVersionName(context);
		// Appended to the platform agent: app version name and code, OS release and device model,
		// then the client id.
		String webAgentJavaScriptEnabled = "nonavigation mixi_android/" + versionName + "_" +
				versionCode + "(" + Build.VERSION.RELEASE + ";" + Build.MODEL + ")" +
				" mixi_client_id/" + "YOUR_CLIENT_ID";
		settings.setUserAgentString(webAgent + " " + webAgentJavaScriptEnabled);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	private final WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			((MixiLogoffTopActivity) getActivity()).trackScreenView();
			if (pageLoadFailed) {
				pageLoadFailed = false;
			}
		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
			// After a failed load, the error status stays visible when the next page starts.
			if (! pageLoadFailed) {
				mStatusViewHelper.removeStatusView();
			}
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode, final String description,
                                    final String failingUrl) {
			mAnalysisHelper.logItemEvent(
					"MixiLogoffTopActivityHelper",
					"webview_load_failed",
					"webview_received_error",
					false);
			pageLoadFailed = true;
			mStatusViewHelper.showExceptionStatus(new MixiApiNetworkException(description));
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
			// Any page navigation opens MixiLogoffWebViewActivity with the URL and closes this
			// screen with a fade. Returning true stops this WebView from loading the URL itself.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url), getActivity(),
					MixiLogoffWebViewActivity.class);
			getActivity().startActivity(intent);
			getActivity().finish();
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			return true;
		}
	};

	private final WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(final WebView view, final int newProgress) {
			if (progressBar != null) {
				progressBar.setProgress(newProgress);
				// At 100 the bar is hidden until reload shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	};

	private float getToolbarHeight() {
		// 56dp in pixels; for example, at density 2.0 this gives 112.
		float toolbarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getContext2().getResources().getDisplayMetrics());
		return toolbarHeight;
	}

    private final ObservableScrollViewCallbacks scrollListener = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(final int scrollY, final boolean firstScroll, final boolean dragging) {
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onUpOrCancelMotionEvent(final ScrollState scrollState) {
            // The gesture's direction at release decides: UP hides the header, DOWN shows it, and
            // other states do nothing.
            if (scrollState == ScrollState.UP) {
                hideHeader();
            } else if (scrollState == ScrollState.DOWN) {
                showHeader();
            }
        }
    };

    /**
     * ヘッダーを隠す。
     */
    private void hideHeader() {
        if (headerHidden) {
            return;
        }
        // Never hides while the scroll position is still within header_background_height pixels of
        // the top.
        if (scrollView.getCurrentScrollY() <= getContext2().getResources().getDimensionPixelSize(
                R.dimen.header_background_height)) {
            return;
        }
        // The offset is -(H - (H - t) / 2), with H the 56dp height and t the toolbar's measured
        // height. With H 112 and t 96 this is -104; with t 112 it is -112.
        ObjectAnimator translation = ObjectAnimator.ofFloat(headerLayout, "translationY", 0,
                -(getToolbarHeight() - (getToolbarHeight() - toolbar.getHeight()) / 2));
        translation.setDuration(200);
        // The scale runs after the 200ms slide and takes no time, shrinking the header to H over
        // its height; a 224px header with H 112 gives 0.5.
        float target = getToolbarHeight() / headerLayout.getHeight();
        ObjectAnimator scale = ObjectAnimator.ofFloat(headerLayout, "scaleY", target);
        scale.setDuration(0L);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(translation, scale);
        set.start();
        headerHidden = true;
    }

	/**
	 * ヘッダーを表示する。
	 */
	private void showHeader() {
        if (! headerHidden) {
            return;
        }
		ObjectAnimator translation = ObjectAnimator.ofFloat(headerLayout, "translationY",
                -(getToolbarHeight() - (getToolbarHeight() - toolbar.getHeight()) / 2), 0);
		translation.setDuration(200);
		float target = 1f;
		ObjectAnimator scale = ObjectAnimator.ofFloat(headerLayout, "scaleY", target);
		scale.setDuration(200L);
		AnimatorSet set = new AnimatorSet();
		// Unlike hiding, the slide back and the scale back to 1 run together over 200ms.
		set.play(translation).with(scale);
		set.start();
        headerHidden = false;
	}

	public final void saveState(final Bundle outState) {
		// Saves only the status view state, so the web view's state and the header state are not
		// restored.
		mStatusViewHelper.saveState(outState);
	}
}
