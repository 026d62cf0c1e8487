/*
 * Shows an OAuth authorization page in a WebView and hands the verifier back to the caller through
 * setResult. The start URL comes from the "extra_auth_url" extra, and without it the activity
 * finishes at once. AuthWebViewClient follows navigation: a new URL shows the loading overlay, and
 * a finished page hides it. A finished URL holding oauth_verifier, or containing "denied", ends
 * the activity with that value. Back and the toolbar home button also return RESULT_OK, with
 * "oauth_cancelled", so callers tell outcomes apart by the "oauth_verifier" extra, not by the
 * result code.
 */
package jp.oblato.android.register.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.StatusViewHelper;
import jp.oblato.android.common.helper.ToolbarHelper;

@SuppressLint("SetJavaScriptEnabled")
public class TwitterAuthenticationWebViewActivity extends BaseActivity {
  @Inject
  private ToolbarHelper mApplicationToolBarHelper;
  @Inject
  private StatusViewHelper mStatusViewHelper;
  private WebView mWebView;
  private FrameLayout mLoadingView;
  private View mStatusView;
  private StatusViewHelper.StatusConfig mStatusConfig;
  /**
   * Set by the first finished URL that carries a verifier, so later finishes of such URLs deliver
   * no second result.
   */
  private boolean mAuthDone = false;
  /**
   * Written by the client when a page starts and when an error is received.
   */
  private boolean mErrorOccurred = false;

  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.twitter_authentication_webview);
    mApplicationToolBarHelper.setupToolbar(
        (Toolbar) findViewById(R.id.toolbar_actionbar), true, false);
    mWebView = (WebView) findViewById(R.id.twitter_auth_webview);
    mWebView.setWebViewClient(new AuthWebViewClient());
    mLoadingView = (FrameLayout) findViewById(R.id.AuthLoadingView);
    mStatusView = findViewById(R.id.Status);
    // Filled once here and reused by the client each time the error status is shown.
    mStatusConfig = new StatusViewHelper.StatusConfig();
    mStatusConfig.errorMessage = getString(R.string.error_network_general);
    mStatusConfig.errorMessageVisible = true;
    mStatusConfig.retryMessage = getString(R.string.network_error_retry_message);
    mStatusConfig.retryMessageVisible = true;
    mStatusConfig.retryButtonText = getString(R.string.mixi_check_retry_button);
    mStatusConfig.retryButtonHidden = false;
    WebSettings websettings = mWebView.getSettings();
    websettings.setJavaScriptEnabled(true);
    websettings.setJavaScriptCanOpenWindowsAutomatically(true);
    websettings.setGeolocationEnabled(true);
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    websettings.setSupportZoom(true);
    websettings.setLoadWithOverviewMode(true);
    websettings.setUseWideViewPort(true);
    websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    websettings.setNeedInitialFocus(false);
    websettings.setSupportMultipleWindows(false);
    websettings.setAppCacheEnabled(true);
    mWebView.setScrollbarFadingEnabled(true);
    mWebView.setScrollBarStyle(0x2000000);
    String s = getIntent().getStringExtra("extra_auth_url");
    if (s == null) {
      Log.e("TwitterAuthenticationWebViewActivity", " url is null");
      finish();
      return;
    } else {
      mWebView.loadUrl(s);
      return;
    }
  }

  public void onBackPressed() {
    Intent intent = new Intent();
    // Cancellation is sent as RESULT_OK, and the caller reads "oauth_cancelled" from the extra.
    intent.putExtra("oauth_verifier", "oauth_cancelled");
    setResult(Activity.RESULT_OK, intent);
    super.onBackPressed();
  }

  public boolean onOptionsItemSelected(MenuItem menuitem) {
    boolean flag;
    switch (menuitem.getItemId()) {
      // The toolbar up button returns the same cancellation result as back.
      case android.R.id.home:
        Intent intent = new Intent();
        intent.putExtra("oauth_verifier", "oauth_cancelled");
        setResult(Activity.RESULT_OK, intent);
        finish();
        flag = true;
        break;
      default:
        flag = super.onOptionsItemSelected(menuitem);
        break;
    }
    return flag;
  }

  private final class AuthWebViewClient extends WebViewClient {
    /**
     * Last distinct URL that started loading. It filters repeated starts, and errors for any other
     * URL are ignored.
     */
    private String mLastUrl;

    public final void onPageStarted(WebView webview, String s,
                                    Bitmap bitmap) {
      super.onPageStarted(webview, s, bitmap);
      // Redirects can start the same URL again, and only a new URL shows the spinner. Any
      // earlier error is cleared by a new URL, which hides the status view.
      if (!s.equals(mLastUrl)) {
        mLastUrl = s;
        mErrorOccurred = false;
        if (!mErrorOccurred) {
          mStatusViewHelper.hideStatus(mStatusView);
        }
        mLoadingView.setVisibility(View.VISIBLE);
      }
    }

    public final void onPageFinished(WebView webview, String s) {
      super.onPageFinished(webview, s);
      // The overlay is hidden on every finish, including finishes of redirect pages.
      mLoadingView.setVisibility(View.GONE);

      // A substring test, so the key matches anywhere in the URL. Example: a finish on
      // ".../callback?oauth_token=a&oauth_verifier=b" returns "b" as the verifier.
      if (s.contains("oauth_verifier") && !mAuthDone) {
        mAuthDone = true;
        Uri uri = Uri.parse(s);
        String verifier = uri.getQueryParameter("oauth_verifier");
        Intent intent = new Intent();
        intent.putExtra("oauth_verifier", verifier);
        setResult(Activity.RESULT_OK, intent);
        finish();
      } else if (s.contains("denied")) {
        Intent intent = new Intent();
        intent.putExtra("oauth_verifier", "denied");
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      (new StringBuilder("onReceivedError: ")).append(errorCode).append(" - ").append(description);
      // An error counts only before any page has started or when it is for the current URL, which
      // then shows the retry status view.
      if (mLastUrl == null || mLastUrl.equals(failingUrl)) {
        mErrorOccurred = true;
        mStatusViewHelper.showStatus(mStatusView, mStatusConfig);
      }
    }

    private AuthWebViewClient() {
    }
  }

}
