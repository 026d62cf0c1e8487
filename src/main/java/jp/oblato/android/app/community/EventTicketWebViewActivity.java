/*
 * Shows an event ticket page in a web view fragment and closes itself when the session asks it to
 * finish or when the page navigates to an event view URL. onCreate guards the base class setup: if
 * that setup throws IllegalArgumentException, the activity shows a toast, records a non-fatal
 * report carrying the launch URI and finishes before any layout exists. Otherwise it inflates the
 * layout, sets up the toolbar, finds the fragment by its layout id and attaches touch and key
 * listeners to the fragment's web view bridge. Back presses go to the fragment's web history
 * first, and getWebViewBridge2 hands the same bridge to callers.
 */
package jp.oblato.android.app.community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import app.shared.SharedInstances;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.common.webview.ui.MixiWebViewFragment;
import jp.oblato.android.common.webview.ui.WebViewBridgeProvider;

import fensator.webview.WebViewBridge;
import annotations.IntCode;
import annotations.IntValue;
import annotations.StringArrayValue;

/**
 * イベントチケットのWebViewを表示するActivity
 */

public class EventTicketWebViewActivity extends jp.oblato.android.common.BaseActivity
        implements MixiSession.SessionListener, WebViewBridgeProvider {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Found in the layout during onCreate; every method that dereferences it assumes onCreate got
     * past setContentView.
     */
    private EventTicketWebViewFragment webViewFragment;
    /**
     * onCreate calls setupToolbar on this without a null check, so it must already be injected
     * when onCreate runs.
     */
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /**
     * The session callback's only response to a finish request is closing this activity.
     */
    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public WebViewBridge getWebViewBridge2() {
        return webViewFragment.getWebViewBridge();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle back by going back in web history; the
        // default back handling runs only when it reports there is nothing to go back to.
        if (!webViewFragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup is wrapped so that an IllegalArgumentException from it ends this screen
        // quietly instead of crashing.
        try {
            super.onCreate(savedInstanceState);
        } catch (IllegalArgumentException e) {
            // super.onCreateでIllegalArgumentExceptionが発生した場合はエラーを表示して終了する
            Toast.makeText(getApplicationContext(), R.string.message_error_open_event, Toast.LENGTH_SHORT).show();
            // The report message includes the launch URI when there is one, so the recorded
            // exception shows which link failed to open.
            Intent eventDetailIntent = getIntent();
            String crashLogMessage;
            if (eventDetailIntent != null && eventDetailIntent.getData() != null) {
                Uri eventDetailUri = eventDetailIntent.getData();
                crashLogMessage = "super.onCreate throws IllegalArgumentException, Uri: " + eventDetailUri.toString();
            } else {
                crashLogMessage = "super.onCreate throws IllegalArgumentException, intent.getData -> null";
            }
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new LogException(crashLogMessage));
            // Returning right after finish skips setContentView and the fragment lookup, so
            // webViewFragment stays null on this path.
            finish();
            return;
        }
        setContentView(R.layout.web_view_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Application_Toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        // The cast assumes the WebView_Fragment slot in the layout holds an
        // EventTicketWebViewFragment.
        webViewFragment = (EventTicketWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.WebView_Fragment);

        SharedInstances.sharedInstance.trackNotificationBarIntent(getIntent());

        // On press and release the web view takes focus if it does not have it, so later key
        // events reach it; returning false leaves the touch for the web view's own handling.
        webViewFragment.getWebViewBridge().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        webViewFragment.getWebViewBridge().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes only DPAD_CENTER before the web view sees it; every
                // other key passes through.
                return (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER);
            }
        });
    }

    /**
     * The View argument is ignored; a click just reloads the fragment's current page.
     */
    public void onNextActionClick(View unused) {
        webViewFragment.reloadPage();
    }

    @StringArrayValue({"sns.example", "short.example", "photo.sns.example", "news.sns.example"})
    @IntValue(R.layout.full_screen_web_view_fragment)
    @IntCode(R.id.MixiWebViewClient)
    public static class EventTicketWebViewFragment extends MixiWebViewFragment {

        // Empty on purpose in effect: nothing extra happens when a page finishes loading.
        @Override
        protected void onPageFinishedLoading(WebView aWebView, Uri aUrl) {

        }

        @Override
        protected boolean handleUrlOverride(WebView aView, Uri aTarget) {
            // A target containing the event view URL closes the whole activity instead of loading
            // the page, and returning true marks the URL as handled; any other URL gets the base
            // class handling.
            if (aTarget.toString().contains("https://oblato.jp/view_event.pl")
                    || aTarget.toString().contains("https://oblato.jp/view_event.pl")) {
                requireActivity().finish();
                return true;
            }
            return super.handleUrlOverride(aView, aTarget);
        }
    }

}
