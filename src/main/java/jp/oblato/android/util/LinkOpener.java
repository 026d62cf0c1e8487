/*
 * Routes a URI to a screen. Registered deep links get their own intent, known non-redirect hosts
 * open in the in-app web screen, and all other URIs go to an external browser. For allowed URLs
 * the browser launch waits for an access token from a loader, and the callbacks then wrap the
 * target in a login URI and attach the token as an Authorization header extra. Each path uses
 * startActivityForResult when a request code is given.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsSession;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.common.entity.DeepLinkItem;
import app.api.loader.AccessTokenLoader;
import app.redirect.RedirectUrls;
import app.urls.AllowedUrls;

public class LinkOpener {

    /**
     * A single fixed loader id; onLoadFinished destroys it so that the next allowed link creates a
     * fresh loader.
     */
    private static final int LOGIN_LOADER_ID = R.id.loader_id_access_token;

    static void launchViewIntent(Activity activity, String accessToken, int flags, Uri uri,
                                 Integer requestCode) {
        startViewIntent(activity, accessToken, flags, uri, requestCode);
    }

    /**
     * Marks the intent with this app's package and, when a token is present, adds a header bundle
     * of the form OAuth followed by the token.
     */
    private static void startViewIntent(Activity activity, String accessToken, int flags, Uri uri, Integer requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("com.android.browser.application_id", activity.getPackageName());
        if (!TextUtils.isEmpty(accessToken)) {
            Bundle bundle = new Bundle();
            bundle.putString("Authorization", "OAuth " + accessToken);
            intent.putExtra("com.android.browser.headers", bundle);
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        // A missing handler only shows a toast. A SecurityException is recorded and the same
        // intent is retried once, pinned to one browser package, again with a toast if nothing
        // handles it.
        try {
            try {
                if (requestCode != null) {
                    activity.startActivityForResult(intent, requestCode.intValue());
                } else {
                    activity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.common_webview_error_external_browser_not_found, Toast.LENGTH_SHORT).show();
            }
        } catch (SecurityException e) {
            // retry with Chrome when the default handler refuses the intent
            FirebaseCrashlytics.getInstance().recordException(e);
            intent.setPackage("com.android.chrome");
            try {
                if (requestCode != null) {
                    activity.startActivityForResult(intent, requestCode.intValue());
                } else {
                    activity.startActivity(intent);
                }
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(activity, R.string.common_webview_error_external_browser_not_found, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Allowed URLs open only after the token loader finishes; other URLs go straight to the
     * browser with no token.
     */
    public static void openUrlOrLoadToken(Activity activity, Uri uri, int flags, MixiAnalyticFrom from, CustomTabsSession mChromeTabsSession, Integer requestCode) {
        if (AllowedUrls.isAllowedUrl(uri)) {
            activity.getLoaderManager().initLoader(LOGIN_LOADER_ID, null, new AccessTokenLoaderCallbacks(activity, uri, flags, from, mChromeTabsSession, requestCode));
        } else {
            startViewIntent(activity, null, flags, uri, requestCode);
        }
    }

    /**
     * Skips the deep-link and known-host checks and goes straight to the token-or-browser path.
     */
    public static void openUrlFrom(Activity activity, Uri uri, MixiAnalyticFrom from) {
        openUrlOrLoadToken(activity, uri, 0, from, null, null);
    }

    public static void openUrl(Activity activity, Uri uri) {
        openDeepLinkOrUrl(activity, uri, 0, null, null, null);
    }

    /**
     * Deep links take priority and return early, so on that path the flags and source are not
     * used.
     */
    public static void openDeepLinkOrUrl(Activity activity, Uri openUri, int flags, MixiAnalyticFrom from, CustomTabsSession mChromeTabsSession, Integer requestCode) {
        if (DeepLinkItem.findItem(openUri) != null) {
            Intent intent = DeepLinkItem.resolveIntent(activity, openUri);
            if (requestCode != null) {
                activity.startActivityForResult(intent, requestCode.intValue());
            } else {
                activity.startActivity(intent);
            }
            return;
        }
        // Redirect URLs on known hosts also fall through to openUrlOrLoadToken instead of opening
        // in the web screen.
        if (AllowedUrls.isKnownHost(openUri) && !RedirectUrls.isRedirectUrl(openUri)) {
            WebIntentUtils.startWebActivity(activity, openUri, flags, from, requestCode);
        } else {
            openUrlOrLoadToken(activity, openUri, flags, from, mChromeTabsSession, requestCode);
        }
    }

    public static void openUrlWithReferer(Activity activity, Uri uri, MixiAnalyticFrom from) {
        openDeepLinkOrUrl(activity, uri, 0, from, null, null);
    }

    /**
     * Holds the launch arguments until the token load completes, then performs the deferred
     * browser launch.
     */
    private static final class AccessTokenLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {
        private final Activity activity;
        private final Uri uri;
        private final int flags;
        private final MixiAnalyticFrom from;
        private final Integer requestCode;

        public AccessTokenLoaderCallbacks(Activity activity, Uri uri, int flags, MixiAnalyticFrom from, CustomTabsSession mChromeTabsSession, Integer requestCode) {
            this.activity = activity;
            this.uri = uri;
            this.flags = flags;
            this.from = from;
            this.requestCode = requestCode;
        }

        @Override // android.app.LoaderManager.LoaderCallbacks
        public final Loader<String> onCreateLoader(int id, Bundle args) {
            return new AccessTokenLoader(activity);
        }

        @Override // android.app.LoaderManager.LoaderCallbacks
        public final void onLoadFinished(Loader<String> loader, String data) {
            Activity activity = this.activity;
            // Destroying the loader first frees the fixed id, so the next link gets a new load
            // with its own callbacks.
            activity.getLoaderManager().destroyLoader(LinkOpener.LOGIN_LOADER_ID);
            String accessToken = data;
            // The token may be null; the login URI then has no consumer_access_token, and the
            // launch adds no header.
            Uri loginUri = WebIntentUtils.buildAccessTokenLoginUri(this.uri, this.from, accessToken);
            LinkOpener.launchViewIntent(activity, accessToken, this.flags, loginUri, this.requestCode);
        }

        @Override // android.app.LoaderManager.LoaderCallbacks
        public final void onLoaderReset(Loader<String> loader) {
        }
    }
}
