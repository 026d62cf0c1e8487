package com.sollebex.ad.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Shows the intent's data URI in a WebView with share and copy actions, and tracks viewing time
 * when an ad identifier extra is given.
 */
public class WebPageActivity extends Activity {
	AdLandingTracker tracker;

    /** Whether the loading overlay is currently shown. */
    boolean overlayShown;
    View overlay;
    ProgressBar progressBar;

    /** Handles the different share actions. */
    final ShareIntentLauncher shareLauncher =
            new ShareIntentLauncher(WebPageActivity.this);

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract the URI of the web page from the intent
        final Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }
        
        AdIdentifier ai = getIntent().getParcelableExtra("com.sollebex.ad.android.AD_IDENTIFIER");
        // Without the extra, tracker stays null and all timing and click URL rewriting are
        // skipped.
        if (ai != null) {
        	tracker = new AdLandingTracker(ai);
        }
        
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        if (Build.VERSION.SDK_INT >= 11) {
            // Check if there's an action bar and set the flags accordingly
            // (We can't assume an action bar even on HONEYCOMB because it is
            // perfectly legal for an app to hide the action bar.)
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                try {
                    // The flag is looked up by reflection; when the field is absent or
                    // inaccessible, the failure is logged at level 5 and creation goes on.
                    getWindow().addFlags(WindowManager.LayoutParams.class.getField(
                            "FLAG_NEEDS_MENU_KEY").getInt(null));
                } catch (IllegalAccessException ex) {
                    // Well, the icon won't be shown then. Never mind.
                    Logger.log(5, "Unable to show obsolete menu icon", ex);
                } catch (NoSuchFieldException ex) {
                    // Well, the icon won't be shown then. Never mind.
                    Logger.log(5, "Unable to show obsolete menu icon", ex);
                }
            }
        }

        // Initialize the UI components.
        setContentView(R.layout.activity_web_page);
        webView = (WebView) findViewById(R.id.webView);
        
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebPageViewClient(this));
        webView.setWebChromeClient(new WebPageChromeClient(this));
        overlay = findViewById(R.id.overlay);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Go to the URL of the web page
        final String url = uri.toString();
        // A new instance starts with overlayShown false, so the overlay always shows on create
        // until hideOverlay clears it.
        if (!overlayShown) {
        	overlayShown = true;
        	overlay.setVisibility(View.VISIBLE);
        	progressBar.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }
    

	@Override
	protected void onResume() {
		super.onResume();
		if (tracker != null) {
			AdLandingTracker at = this.tracker;
			AdLandingTracker.checkState();
			// A negative startTime means timing is stopped; an already running timer is not
			// restarted.
			if (at.startTime < 0) {
				at.startTime = System.currentTimeMillis();
			}
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		if (tracker != null) {
			AdLandingTracker tracker = this.tracker;
			AdLandingTracker.checkState();
			// Duration is sent at most once per tracker, and later pauses only stop the timer.
			// Example: start 10000 ms, now 25500 ms gives 15.5 seconds.
			if (tracker.startTime >= 0) {
				if (!tracker.durationSent) {
					long duration = System.currentTimeMillis() - tracker.startTime;
					
					AnalyticsEvent e = new AnalyticsEvent()
						.put("ad_landing_page_webpage_viewing_duration", duration / 1000.0);

					EventDispatcher dispatcher = AnalyticsHub.getDispatcher();
					AdIdentifier ai = tracker.adIdentifier;
					AnalyticsEvent event = AnalyticsEvent.copyOf(e);

					dispatcher.executor.execute(new SendEventTask(dispatcher, ai, event));
					
					// Marked sent once the task is queued, not once it is delivered.
					tracker.durationSent = true;
				}
				tracker.startTime = -1;
			}
		}
	}

    /** Hides the loading overlay if it is shown. */
    void hideOverlay() {
        if (overlayShown) {
            overlayShown = false;
            overlay.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back walks the page history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @TargetApi(11)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        // If an action bar is present, use the one with the shortcut action items.
        final int menuResource;
        // Same action bar check as in onCreate, so the menu with action items is used only when a
        // bar exists.
        if (Build.VERSION.SDK_INT >= 11 && getActionBar() != null) {
            menuResource = R.menu.web_page_action_bar;
        } else {
            menuResource = R.menu.web_page;
        }
        getMenuInflater().inflate(menuResource, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.

        final int id = item.getItemId();
        // Close actions come before the URL check, so they work even when no page is loaded.
        if (id == android.R.id.home || id == R.id.close) {
            // The home/up and close actions close the web page.
            finish();
            return true;
        }

        // The following commands act on the page that is currently shown in the web view.
        // If there is no such page, the selection is not handled.
        final String rawURL = webView.getUrl();
        if (rawURL == null) {
            return false;
        }

        // If the page is shown, also fetch its title for the share actions.
        final String pageTitle = webView.getTitle();
        final String title = pageTitle != null ? pageTitle : "";

        // Handle the command
        final boolean success;
        if (id == R.id.share_mail) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_TEXT, rawURL);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            success = shareLauncher.launch(intent);
        } else if (id == R.id.share_intent) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, rawURL);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            success = shareLauncher.launch(intent);
        } else if (id == R.id.share_browser) {
        	String clickURL = rawURL;
        	if (tracker != null) {
        		// Only the browser action uses the tracked click URL; mail and text shares send
        		// the raw URL.
        		clickURL = tracker.toClickUrl(rawURL);
        	}
            success = shareLauncher.openUrl(clickURL);
        } else if (id == R.id.share_copy) {
            String text = rawURL;
            if (text == null) {
                text = "";
            }
            // android.content.ClipboardManager needs API 11; older versions use the android.text
            // one.
            if (Build.VERSION.SDK_INT >= 11) {
                ((ClipboardManager) shareLauncher.activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(null, text));
            } else {
                ((android.text.ClipboardManager) shareLauncher.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            }
            // An empty text shows the cleared message; otherwise the copied text fills the
            // message's format argument.
            final String message = text.length() == 0
                    ? shareLauncher.activity.getString(R.string.clipboard_cleared)
                    : shareLauncher.activity.getString(R.string.clipboard_copied, text);
            Toast.makeText(shareLauncher.activity, message, Toast.LENGTH_LONG).show();
            success = true;
        } else {
            // Unknown items return false so other handlers can process them.
            success = false;
        }
        return success;
    }
}
