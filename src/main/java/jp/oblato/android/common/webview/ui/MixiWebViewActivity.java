/*
 * Hosts the WebView fragment under a toolbar with the shared options menu and closes the screen
 * when it cannot continue. The system back press and the toolbar home button first step back
 * through WebView history and finish the activity only when there is none left. Refresh from the
 * menu or the next-action view reloads through the fragment, and on each start touch and key
 * listeners are attached to the fragment's WebView. A failure inside the base onCreate ends the
 * activity with a toast and a Crashlytics report.
 */
package jp.oblato.android.common.webview.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.OptionsMenuHelper;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.notification.MixiNotification;

import fensator.webview.WebViewBridge;

import app.shared.SharedInstances;

public class MixiWebViewActivity extends BaseActivity implements MixiSession.LogoutListener, WebViewBridgeProvider,
        OptionsMenuHelper.OptionsMenuCallbacks {
    public static final int DEFAULT_FLAG = 0;
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    @Inject
    private OptionsMenuHelper mCommonMenuHelper;
    private MixiWebViewFragment fragment;

    /**
     * Static helper used by the back press callback.
     */
    static void goBackOrFinish(MixiWebViewActivity activity) {
        if (!activity.fragment.goBackIfPossible()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalArgumentException e) {
            Toast.makeText(getApplicationContext(), R.string.mw_error_screen_msg_invalid_request, Toast.LENGTH_SHORT).show();
            Intent intent = getIntent();
            String stackTrace;
            if (intent != null && intent.getData() != null) {
                stackTrace = "super.onCreate throws IllegalArgumentException, Uri: " + intent.getData().toString();
            } else {
                stackTrace = "super.onCreate throws IllegalArgumentException, intent.getData -> null";
            }
            FirebaseCrashlytics.getInstance().recordException(new LogException(stackTrace));
            finish();
            return;
        }

        setContentView(R.layout.activity_mixiwebview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // The fragment comes from the layout; later methods use it without a null check, so they
        // rely on onCreate having got this far.
        fragment = (MixiWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mixiwebview);
        SharedInstances.sharedInstance.trackNotificationBarIntent(getIntent());

        mCommonMenuHelper.setMenuCallbacks(this);
        mCommonMenuHelper.disableHelp();
        mCommonMenuHelper.setNotificationSettingsEnabled(true);

        // Enabled from the start, so every back press goes through WebView history before
        // finishing.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                MixiWebViewActivity.goBackOrFinish(MixiWebViewActivity.this);
            }
        };
        getOnBackPressedDispatcher().addCallback(onBackPressedCallback);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        mCommonMenuHelper.createOptionsMenu(menu);
        return true;
    }

    @Override
    public final void onLogout() {
        finish();
    }

    public void onNextActionClick(View view) {
        fragment.reloadPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home steps back in WebView history when it can; if not, the activity finishes and
            // the item still falls through to the menu helper and super.
            boolean consumed = fragment.goBackIfPossible();
            if (!consumed) {
                finish();
            }
            if (consumed) {
                return true;
            }
        }

        return mCommonMenuHelper.selectMenuItem(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mCommonMenuHelper.prepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected final void onStart() {
        super.onStart();

        View webView = fragment.getWebViewBridge();
        if (webView == null) {
            // A missing WebView at start is treated as a fatal error.
            throw new RuntimeException("MixiWebViewFragment#getWebViewBridge() returns null");
        }
        // Listeners are set on each start, replacing those from the previous start.
        webView.setOnTouchListener(new WebViewTouchListener());
        webView.setOnKeyListener(new WebViewKeyListener());
    }

    @Override
    public final boolean onMenuExtra() {
        return false;
    }

    @Override
    public final boolean onMenuShare() {
        return false;
    }

    @Override
    public final WebViewBridge getWebViewBridge2() {
        return fragment.getWebViewBridge();
    }

    @Override
    public final boolean onMenuPostEdit() {
        return false;
    }

    @Override
    public final boolean onMenuRefresh() {
        fragment.reloadPage();
        return true;
    }

    @Override
    public final boolean onMenuNotificationSettings() {
        MixiNotification type = MixiNotification.POST;
        Intent intent = new Intent();

        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        // Below API 26 the settings screen reads the package name and uid extras; from API 26 it
        // reads only the package extra.
        if (Build.VERSION.SDK_INT < 26) {
            intent.putExtra("app_package", "jp.oblato");
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.putExtra("android.provider.extra.APP_PACKAGE", "jp.oblato");
        }
        startActivity(intent);
        return true;
    }

    @Override
    public final boolean onMenuPost() {
        return false;
    }
}
