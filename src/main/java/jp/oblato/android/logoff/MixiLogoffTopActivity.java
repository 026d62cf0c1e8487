/*
 * Shows the logged-out start screen: a web page shown through the helper, two buttons, a status
 * view for errors and a menu of links. onCreate loads the URL extra only if it belongs to the
 * service host, and redirects to home when the session is already logged in. For a non-service
 * account it shows a loading state and starts an auth token loader. When that load finishes, the
 * loader is destroyed and a new thread passes the result to LogoffTokenCallback through
 * TokenManagerConnection. That callback reports back through the static showError and registerPush
 * entry points. For a service account it instead registers push once, with the helper persisting
 * the done flag.
 */
package jp.oblato.android.logoff;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Locale;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.log.LogHelper;
import auth.token.loader.AuthTokenLoader;


import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.authenticator.AccountTypes;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.utils.WebViewDialogUtils;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.android.util.BannerViewUtils;
import jp.oblato.api.core.TokenManagerConnection;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.exception.OAuthNetworkException;
import jp.oblato.oauth.exception.OAuthResponseException;

import app.api.loader.LoaderResult;


public class MixiLogoffTopActivity extends BaseActivity {
	public static final int initialFlag = 0;
	/**
	 * Loader id shared by every initLoader call; reusing it is safe because onLoadFinished
	 * destroys the loader each time.
	 */
	private static final int LOADER_ID_ACCOUNT_AUTH_TOKEN = R.id.loader_account_auth_token;
	private static final int REQUEST_LOGIN_MIXI = 1234;
	/**
	 * Default page to load and also the reference scheme and host for isServiceUrl.
	 */
	private static final String DEFAULT_URL = "https://social.example";
	@Inject
	private PushServiceManager mPushServiceManager;
	@Inject
	private MixiLogoffTopActivityHelper mHelper;
	@Inject
	private CommonStatusViewHelper mStatusViewHelper;
	@Inject
	private AnalyticsTracker mAnalysisHelper;
	@Inject
	private ToolbarHelper mApplicationToolBarHelper;
	@Inject
	private LogHelper mLogHelper;
	private RelativeLayout rootLayout;
	/**
	 * Created in onCreate and closed in onDestroy; onLoadFinished hands it to the background token
	 * thread.
	 */
	private TokenManagerConnection apiClient;

	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2000 for the login request restarts the token load, and the loading UI
		// is shown first.
		if (requestCode == REQUEST_LOGIN_MIXI && resultCode == 2000) {
			updateErrorState(null, true);
			LoaderManager.getInstance(this).initLoader(LOADER_ID_ACCOUNT_AUTH_TOKEN, null, loaderCallbacks);
		}
	}

	/**
	 * Initialised at construction so the callbacks exist before onCreate or onActivityResult can
	 * use them.
	 */
	private final LoaderManager.LoaderCallbacks<LoaderResult<OAuthAttributes>> loaderCallbacks = new LogoffLoaderCallbacks();

	// named so that LogoffTokenCallback can reach the activity after loading
	final class LogoffLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<OAuthAttributes>> {

		final MixiLogoffTopActivity activity = MixiLogoffTopActivity.this;

		@Override
		public Loader<LoaderResult<OAuthAttributes>> onCreateLoader(final int id, final Bundle args) {
			return new AuthTokenLoader(MixiLogoffTopActivity.this.getApplicationContext(), 1);
		}

		@Override
		public void onLoadFinished(final Loader<LoaderResult<OAuthAttributes>> loader,
                                   final LoaderResult<OAuthAttributes> result) {
			// Destroying the loader first makes any later initLoader with this id create a fresh
			// AuthTokenLoader rather than redeliver this cached result.
			LoaderManager.getInstance(MixiLogoffTopActivity.this).destroyLoader(loader.getId());
			TokenManagerConnection connection = apiClient;
			LogoffTokenCallback callback = new LogoffTokenCallback(this, result);
			// The token work runs on a plain new thread, off the main thread; the connection is
			// copied to a local before the lambda captures it.
			new Thread(() -> TokenManagerConnection.withTokenManager(connection, callback)).start();
		}

		@Override
		public void onLoaderReset(final Loader<LoaderResult<OAuthAttributes>> loader) {
		}
	}

	/**
	 * Ends the loading state, showing error when it is not null.
	 */
	static void showError(final MixiLogoffTopActivity activity, final Exception error) {
		// isLoading false re-enables both buttons and removes the banner; a null error also clears
		// the status view.
		activity.updateErrorState(error, false);
	}

	static void registerPush(final MixiLogoffTopActivity activity) {
		activity.registerPushService();
	}

	/**
	 * With an existing FCM id the flag is set at once. Otherwise it is set only when starting
	 * registration returns true, so a failed start leaves the flag unset and a later onCreate
	 * tries again.
	 */
	private void registerPushService() {
		if (mPushServiceManager.getFcmRegistrationId() != null) {
			mHelper.markLogoffPushRegistered();
		} else {
			boolean result = mPushServiceManager.startRegistrationService(false, null);
			if (result) {
				mHelper.markLogoffPushRegistered();
			}
		}
	}

	private void updateErrorState(final Exception error, final boolean isLoading) {
		// Both buttons stay disabled while loading; they are re-enabled through showError.
		findViewById(R.id.button_back).setEnabled(!isLoading);
		findViewById(R.id.button_plus).setEnabled(!isLoading);
		if (isLoading) {
			// The banner is inflated at most once, placed below the toolbar. The banner_view
			// lookup keeps repeated loading calls from stacking copies.
			if (rootLayout != null && rootLayout.findViewById(R.id.banner_view) == null) {
				View bannerView = LayoutInflater.from(rootLayout.getContext())
						.inflate(R.layout.banner_view, rootLayout, false);
				((RelativeLayout.LayoutParams) bannerView.getLayoutParams()).addRule(RelativeLayout.BELOW,
						R.id.toolbar);
				rootLayout.addView(bannerView);
			}
		} else {
			BannerViewUtils.removeBannerView(rootLayout);
		}
		if (error != null) {
			// OAuthの例外はAPIの例外に置き換えて表示する
			Exception statusError = error;
			if (error instanceof OAuthResponseException) {
				OAuthResponseException responseException = (OAuthResponseException) error;
				// Carries over the message, response code and headers so the status view gets an
				// API exception type.
				statusError = new MixiApiServerException(responseException.getMessage(),
						responseException.getResponseCode(), responseException.getHeaders());
			} else if (error instanceof OAuthNetworkException) {
				statusError = new MixiApiNetworkException(error.getMessage());
			}
			mStatusViewHelper.showExceptionStatus(statusError);
		} else {
			mStatusViewHelper.removeStatusView();
		}
	}

	/**
	 * Retry entry used by the status view; only view id 1 restarts the token load, and other ids
	 * are ignored.
	 */
	public static final void retryLoad(final MixiLogoffTopActivity activity, final int viewId) {
		switch(viewId) {
		case 1:
			activity.updateErrorState(null, true);
			LoaderManager.getInstance(activity)
					.initLoader(MixiLogoffTopActivity.LOADER_ID_ACCOUNT_AUTH_TOKEN, null, activity.loaderCallbacks);
			break;
		default:
			break;
		}
	}

	private static boolean isServiceUrl(final String url) {
		if (url == null) {
			return false;
		}
		Uri base = Uri.parse(DEFAULT_URL);
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		String baseHost = base.getHost().toLowerCase(Locale.ROOT);
		if (host == null || !base.getScheme().equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		host = host.toLowerCase(Locale.ROOT);
		return host.equals(baseHost) || host.endsWith("." + baseHost);
	}

	private boolean redirectIfLoggedIn() {
		// Assumes the application object is a MixiSession. Skips when the activity is already
		// finishing, and returns true after handing off to home so callers can stop.
		MixiSession session = (MixiSession) getApplicationContext();
		if (session != null && session.isLoggedIn() && !isFinishing()) {
			// 既にログインしているのでホーム画面へ
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoff_top_activity);
		Toolbar toolbar = findViewById(R.id.toolbar);
		mApplicationToolBarHelper.setupToolbar(toolbar, false, true);
		rootLayout = findViewById(R.id.root_layout);
		mStatusViewHelper.attachToLayout(savedInstanceState, rootLayout,
				action -> retryLoad(this, action));
		mHelper.initViews(savedInstanceState);
		Intent intent = getIntent();
		// An unchecked URL extra falls back to the default page instead of being loaded.
		if (intent.hasExtra("URL") && isServiceUrl(intent.getStringExtra("URL"))) {
			mHelper.loadUrl(intent.getStringExtra("URL"));
		} else {
			mHelper.loadUrl(DEFAULT_URL);
		}
		findViewById(R.id.button_plus).setOnClickListener(new LogoffTopClickListener(this));
		findViewById(R.id.button_back).setOnClickListener(v -> {
			// Opens the registration page, marked as coming from the logoff top screen.
			Uri.Builder builder = Uri.parse("https://social.example/register.pl").buildUpon();
			builder.appendQueryParameter("from_official_app", MixiAnalyticFrom.LOGOFF_TOP.toString());
			LinkOpener.openUrlFrom(this, builder.build(), null);
		});
		apiClient = new TokenManagerConnection(this);
		// The flag defaults to true when absent, so the first launch writes false and later
		// launches skip the write.
		if (MixiPreferenceFiles.STATIC.getPreferences(this).getBoolean("isJustInstalled", true)) {
			SharedPreferences.Editor editor = MixiPreferenceFiles.STATIC.getPreferences(this).edit();
			editor.putBoolean("isJustInstalled", false);
			editor.apply();
		}
		// 通知から開かれたときだけ記録される (作り直しでは記録しない)。ホームへ移る前に記録する
		if (savedInstanceState == null) {
			mLogHelper.handleIntent(intent);
		}
		// すでにログイン済みならホーム画面へリダイレクト
		if (redirectIfLoggedIn()) {
			return;
		}
		// トークン取得
		if (!AccountTypes.isServiceAccount(getApplicationContext())) {
			updateErrorState(null, true);
			LoaderManager.getInstance(this).initLoader(LOADER_ID_ACCOUNT_AUTH_TOKEN, null, loaderCallbacks);
		} else if (!mHelper.isLogoffPushRegistered()) {
			registerPushService();
		}
		// On API 33 and above, notification permission is requested only when it is not granted
		// and no rationale is due.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
					!= PackageManager.PERMISSION_GRANTED
					&& !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
				requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 101);
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mixi_logoff_top, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		apiClient.close();
		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back first walks the web view history. At the start of that history it finishes the
		// activity and still passes the key to the framework.
		if (keyCode == KeyEvent.KEYCODE_BACK && mHelper.canGoBack()) {
			mHelper.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.refresh_web) {
			mHelper.reload();
			return true;
		} else if (id == R.id.login_mixi) {
			// For non-service accounts this item is consumed but does nothing.
			if (!AccountTypes.isServiceAccount(getApplicationContext())) {
				return true;
			}
			AccountAuthHelper.refreshAuthentication(MixiLogoffTopActivity.this, new LogoffAuthCallback(this));
			return true;
		} else if (id == R.id.marge_facebook) {
			if (!AccountTypes.isServiceAccount(getApplicationContext())) {
				return true;
			}
			Uri uri = Uri.parse("https://social.example/register.pl").buildUpon()
					.appendQueryParameter(
							"from_official_app",
							MixiAnalyticFrom.LOGOFF_TOP.toString())
					.build();
			LinkOpener.openUrlFrom(this, uri, null);
			return true;
		} else if (id == R.id.help) {
			LinkOpener.openUrlFrom(this, Uri.parse("https://social.example/help.pl"),
					MixiAnalyticFrom.LOGOFF_TOP);
			return true;
		} else if (id == R.id.inquiry) {
			LinkOpener.openUrlFrom(this, Uri.parse("https://social.example/inquiry.pl"),
					MixiAnalyticFrom.LOGOFF_TOP);
			return true;
		} else if (id == R.id.license) {
			// Shows the license list bundled in the app assets in a web view dialog.
			WebViewDialogUtils.showWebViewDialog(this, getString(R.string.resources_label_licenses),
					Uri.parse("file:///android_asset/license-list.html"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final void onRestart() {
		super.onRestart();
		// Rechecks login on return, so a user who logged in elsewhere is sent on to home.
		redirectIfLoggedIn();
	}

	@Override
	protected final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		mStatusViewHelper.saveState(outState);
		mHelper.saveState(outState);
	}

	/**
	 * Called by the helper's web client after every finished page load, so each page counts as a
	 * screen view.
	 */
	void trackScreenView() {
		mAnalysisHelper.logItemEvent("LOGOFF_TOP", "MixiLogoffTopActivity", "show", false);
	}
}
