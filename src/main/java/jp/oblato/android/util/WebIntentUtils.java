/*
 * Builds and starts intents for URIs through buildIntent, which chooses among a deep-link target,
 * one of three in-app web screens and an external browser. Known non-redirect hosts go to the web
 * screens, with the source added as a __from query parameter. For allowed URLs, the deprecated
 * openUrl first fetches an access token on a worker thread and wraps the target in a login URI.
 * Launches that find no handler are reported to Crashlytics instead of thrown.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.common.entity.DeepLinkItem;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import jp.oblato.android.logoff.MixiLogoffWebViewActivity;
import jp.oblato.android.push.MixiPushWebViewActivity;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import app.redirect.RedirectUrls;
import app.urls.AllowedUrls;

public class WebIntentUtils {

    /**
     * Browser intent with no flags; a non-empty token adds an OAuth Authorization header extra.
     */
    static Intent createBrowserIntent(Context context, Uri uri, String consumerAccessToken) {
        return buildIntent(context, uri, 0, false, null, consumerAccessToken, false, false);
    }

    /**
     * Returns null for a null URI. Deep links win unless isSimpleTitle is set. Otherwise
     * isWebActivity picks an in-app screen, and the remaining case targets an external browser.
     */
    private static Intent buildIntent(Context context, Uri uri, int flags, boolean isWebActivity,
                                      MixiAnalyticFrom from, String consumerAccessToken, boolean isSimpleTitle,
                                      boolean isPush) {
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!isSimpleTitle && DeepLinkItem.findItem(uri) != null) {
            intent = DeepLinkItem.resolveIntent(context, uri);
        } else if (isWebActivity) {
            // The simple-title screen takes precedence over isPush.
            if (isSimpleTitle) {
                intent.setClass(context, MixiLogoffWebViewActivity.class);
            } else {
                if (isPush) {
                    intent.setClass(context, MixiPushWebViewActivity.class);
                } else {
                    intent.setClass(context, MixiWebViewActivity.class);
                }
            }
            // The source becomes a referer extra only on this in-app branch; the other branches
            // ignore from.
            if (from != null) {
                intent.putExtra("jp.oblato.android.util.WebIntentUtils.referer", "mixi://" + from.toString());
            }
        } else {
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            if (!TextUtils.isEmpty(consumerAccessToken)) {
                Bundle bundle = new Bundle();
                bundle.putString("Authorization", "OAuth " + consumerAccessToken);
                intent.putExtra("com.android.browser.headers", bundle);
            }
        }
        // ORs into the existing flags instead of replacing them, so flags already set on a
        // resolved deep-link intent are kept.
        if (flags != 0) {
            intent.setFlags(intent.getFlags() | flags);
        }
        return intent;
    }

    static Uri buildAccessTokenLoginUri(Uri nextUrl, MixiAnalyticFrom from, String accessToken) {
        // For target t, source s and token k the result carries next_url=t, from=s and
        // consumer_access_token=k, each URL-encoded by the builder. The last two are left out when
        // null.
        Uri.Builder uriBuilder = Uri.parse("https://social.example/access_token_login.pl").buildUpon();
        uriBuilder.appendQueryParameter("next_url", nextUrl.toString());
        if (from != null) {
            uriBuilder.appendQueryParameter("from", from.toString());
        }
        if (accessToken != null) {
            uriBuilder.appendQueryParameter("consumer_access_token", accessToken);
        }
        return uriBuilder.build();
    }

    public static Intent createNewTaskIntent(Context context, Uri uri, MixiAnalyticFrom from) {
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the intent start from a
        // non-Activity context.
        return buildIntent(context, uri, 0x10000000, AllowedUrls.isKnownHost(uri) && !RedirectUrls.isRedirectUrl(uri), from, null, false, false);
    }

    public static Intent createWebIntent(Context context, Uri uri, boolean isSimpleTitle) {
        // Always passes isPush, so a non-simple in-app route opens the push web screen. With
        // isSimpleTitle the deep-link check is skipped.
        return buildIntent(context, uri, 0, AllowedUrls.isKnownHost(uri) && !RedirectUrls.isRedirectUrl(uri), null, null, isSimpleTitle, true);
    }

    @Deprecated
    public static boolean openUrl(Context context, Uri uri, MixiAnalyticFrom from) {
        boolean openSuccess = true;
        // Known hosts carry the source as a __from query parameter instead of the referer extra,
        // which is why buildIntent gets a null source here.
        if (AllowedUrls.isKnownHost(uri) && !RedirectUrls.isRedirectUrl(uri)) {
            if (from != null) {
                uri = uri.buildUpon().appendQueryParameter("__from", from.toString()).build();
            }
            Intent intent = buildIntent(context, uri, 0, true, null, null, false, false);
            try {
                context.startActivity(intent);
                openSuccess = true;
            } catch (ActivityNotFoundException e) {
                openSuccess = false;
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            // The launch may happen later on a worker thread, so this branch returns true whatever
            // the outcome.
            OpenUrlRunnable.open(context, uri, from);
        }
        return openSuccess;
    }

    /**
     * Same known-host launch as openUrl, but with caller flags and an optional request code; a
     * missing handler is only recorded.
     */
    static void startWebActivity(Activity parent, Uri uri, int flags, MixiAnalyticFrom from, Integer requestCode) {
        if (from != null) {
            uri = uri.buildUpon().appendQueryParameter("__from", from.toString()).build();
        }
        Intent intent = buildIntent(parent, uri, flags, true, null, null, false, false);
        try {
            if (requestCode != null) {
                parent.startActivityForResult(intent, requestCode.intValue());
            } else {
                parent.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    static final class OpenUrlRunnable implements Runnable {
        private final Context context;
        private final MixiAnalyticFrom from;
        private final Uri uri;

        private OpenUrlRunnable(Context context, Uri uri, MixiAnalyticFrom from) {
            this.context = context;
            this.uri = uri;
            this.from = from;
        }

        /**
         * URLs that are not allowed need no token, so they run synchronously on the caller's
         * thread.
         */
        public static void open(Context context, Uri openUri, MixiAnalyticFrom from) {
            OpenUrlRunnable runnable = new OpenUrlRunnable(context, openUri, from);
            // fetching the access token needs a background thread
            if (AllowedUrls.isAllowedUrl(openUri)) {
                new Thread(runnable).start();
            } else {
                runnable.run();
            }
        }

        @Override
        public final void run() {
            // Without a Context or package manager nothing is launched; each case is logged and
            // recorded.
            if (this.context == null) {
                Log.e("WebIntentUtils", "Failed to open url. Because context is null.");
                FirebaseCrashlytics.getInstance().recordException(new LogException("Failed to open url. Because context is null."));
            } else if (this.context.getPackageManager() == null) {
                Log.e("WebIntentUtils", "Failed to open url. Because package manager is null.");
                FirebaseCrashlytics.getInstance().recordException(new LogException("Failed to open url. Because package manager is null."));
            } else {
                Uri openUri = this.uri;
                String token = null;
                if (AllowedUrls.isAllowedUrl(this.uri)) {
                    // Try-with-resources closes the client. Any of the listed failures leaves the
                    // token null, and the launch goes ahead without it.
                    try (MixiApiClient client = MixiApiClientFactory.createDefault(this.context)) {
                        token = client.getAccessToken(false);
                    } catch (MixiApiAccountNotFoundException e) {
                        // open without a token
                    } catch (MixiApiInvalidRefreshTokenException e) {
                        // open without a token
                    } catch (MixiApiNetworkException e) {
                        // open without a token
                    } catch (java.io.IOException e) {
                        // closing the client failed; open with what was read
                    }
                    // Allowed URLs always go through the login URI, even when no token was
                    // obtained.
                    openUri = WebIntentUtils.buildAccessTokenLoginUri(this.uri, this.from, token);
                }
                try {
                    // A null token makes createBrowserIntent skip the Authorization header.
                    this.context.startActivity(WebIntentUtils.createBrowserIntent(this.context, openUri, token));
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Same as {@link #openUrl(Context, Uri, MixiAnalyticFrom)}, with flags added to the intent
     * (callers without an Activity, such as a Service, pass FLAG_ACTIVITY_NEW_TASK).
     */
    public static boolean openUrl(Context context, Uri uri, int flags, MixiAnalyticFrom from) {
        // Unlike the deprecated overload, unknown hosts get a browser intent directly, with no
        // token fetch or login wrapping. The return value therefore reflects the actual launch.
        final boolean known = AllowedUrls.isKnownHost(uri) && !RedirectUrls.isRedirectUrl(uri);
        final Intent intent;
        if (known) {
            if (from != null) {
                uri = uri.buildUpon().appendQueryParameter("__from", from.toString()).build();
            }
            intent = buildIntent(context, uri, flags, true, null, null, false, false);
        } else {
            intent = buildIntent(context, uri, flags, false, from, null, false, false);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }
}
