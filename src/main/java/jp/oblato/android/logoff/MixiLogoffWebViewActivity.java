/*
 * Hosts the logged-off web fragment under a toolbar and routes back presses, the Up button and the
 * options menu. Back and Up first let the fragment step back through its own history. Only when it
 * cannot does the activity return to the logged-off top screen with a fade. Menu items reload the
 * page, start login, or open the registration, help and inquiry pages through the link opener. The
 * fragment is looked up from the layout in onCreate, so every handler assumes onCreate has already
 * run.
 */
package jp.oblato.android.logoff;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import app.log.LogHelper;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.webview.ui.WebViewBridgeProvider;
import jp.oblato.android.util.LinkOpener;

import fensator.webview.WebViewBridge;

public class MixiLogoffWebViewActivity extends BaseActivity
		implements WebViewBridgeProvider
{
	/**
	 * Set in onCreate from the layout; every navigation, bridge and reload path dereferences it
	 * without a null check.
	 */
	private MixiLogoffWebViewFragment webViewFragment;
	@Inject
	private ToolbarHelper mApplicationToolBarHelper;
	@Inject
	private LogHelper mLogHelper;

	static void handleBackPressed(
			final MixiLogoffWebViewActivity activity)
	{
		activity.finishToTop();
	}

	private void finishToTop()
	{
		// The fragment handles back navigation itself while it can
		if (webViewFragment.goBackIfPossible()) {
			return;
		}
		// The top screen is started before finishing, so the user lands there rather than on
		// whatever was beneath this activity.
		startActivity(new Intent(this, MixiLogoffTopActivity.class));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public final WebViewBridge getWebViewBridge2()
	{
		return webViewFragment.getWebViewBridge();
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixi_logoff_webview_activity);

		final Toolbar toolbar = findViewById(R.id.toolbar);
		mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
		webViewFragment = (MixiLogoffWebViewFragment)
				getSupportFragmentManager().findFragmentById(R.id.webview_fragment);

		// The callback is enabled from creation, so every back press goes through finishToTop
		// instead of the default back behavior.
		final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true)
		{
			@Override
			public final void handleOnBackPressed()
			{
				handleBackPressed(MixiLogoffWebViewActivity.this);
			}
		};
		getOnBackPressedDispatcher().addCallback(onBackPressedCallback);
		// 通知から開かれたときだけ記録される (作り直しでは記録しない)
		if (savedInstanceState == null) {
			mLogHelper.handleIntent(getIntent());
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(
			final Menu menu)
	{
		getMenuInflater().inflate(R.menu.logoff_web_menu, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(
			final MenuItem item)
	{
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			finishToTop();
			return true;
		} else if (id == R.id.menu_reload) {
			webViewFragment.getWebViewBridge().reload();
			return true;
		} else if (id == R.id.login) {
			AccountAuthHelper.authenticateFromFragment(this, null, null);
			return true;
		} else if (id == R.id.sign_up) {
			// The registration URL carries the login screen as its origin in a query parameter,
			// while the opener itself gets no analytics source, unlike help and inquiry below.
			final Fragment fragment = webViewFragment;
			final MixiAnalyticFrom from = MixiAnalyticFrom.LOGIN_SCREEN;
			Uri webSiteUri = Uri.parse("https://sns.example/register.pl").buildUpon()
					.appendQueryParameter("from_official_app", from.toString()).build();
			LinkOpener.openUrlFrom(fragment.requireActivity(), webSiteUri, null);
			return true;
		} else if (id == R.id.go_to_help) {
			LinkOpener.openUrlFrom(this, Uri.parse("https://sns.example/help.pl"), MixiAnalyticFrom.LOGIN_SCREEN);
			return true;
		} else if (id == R.id.go_to_inquiry) {
			LinkOpener.openUrlFrom(this, Uri.parse("https://sns.example/inquiry.pl"), MixiAnalyticFrom.LOGIN_SCREEN);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
