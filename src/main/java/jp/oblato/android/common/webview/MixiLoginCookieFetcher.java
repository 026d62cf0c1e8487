/*
 * Background task that gets login cookies for the web views. doInBackground builds an API client,
 * posts an empty body to the authentication endpoint, copies each Set-Cookie header into
 * CookieManager for the site's http origin, and records an expiry time in shared preferences. A
 * later run skips the request when it is not forced, the stored expiry lies ahead and a cookie is
 * present. The task always returns the same LoginCookieResult, whose uri is set separately through
 * setRedirectUri.
 */
package jp.oblato.android.common.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.List;

import app.sync.DeprecatedAsyncTask;

import fileutil.IoUtils;

import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.RequestBody;

public final class MixiLoginCookieFetcher extends DeprecatedAsyncTask<Boolean, Object, MixiLoginCookieFetcher.LoginCookieResult> {
    private static final String AUTHENTICATION_URL = "https://oblato.jp/access_token_login.pl";
    private static final String MIXI_DOMAIN_HTTP = "http://oblato.jp";
    private final Context context;
    private final SharedPreferences preferences;
    private final LoginCookieResult result2;

    public static class LoginCookieResult {
        public Uri uri;

        public LoginCookieResult() {
            new HashMap();
        }
    }

    public MixiLoginCookieFetcher(Context context, Callback2<LoginCookieResult> callback) {
        super(null, callback);
        this.context = context;
        // createInstance must run before storeCookies calls
        // CookieSyncManager.getInstance().sync().
        CookieSyncManager.createInstance(context);
        this.preferences = MixiPreferenceFiles.getDefaultPreferences(context);
        this.result2 = new LoginCookieResult();
    }

    /**
     * fetch true forces the request. With fetch false, a missing expiry reads as -1, so it never
     * counts as fresh.
     */
    private void fetchLoginCookies(boolean fetch, MixiApiClient apiClient) {
        CookieManager cookieManager = CookieManager.getInstance();
        // 有効期限内でクッキーが残っていれば取得しない
        if (!fetch &&
                this.preferences.getLong("webviewCookieExpires", -1L) > System.currentTimeMillis() &&
                cookieManager.getCookie(MIXI_DOMAIN_HTTP) != null) {
            return;
        }
        // Example: cookies stored at time T get expiry T+900000. A non-forced call at T+600000
        // with a cookie still present returns early, while one at T+900001 fetches again.
        try {
            List<String> list = (List) apiClient.upload(
                AUTHENTICATION_URL,
                RequestBody.create(null, ""),
                response -> response.headers("Set-Cookie"));
            // A null header list stores nothing and leaves the stored expiry as it was.
            if (list != null) {
                storeCookies(cookieManager, list);
            }
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException ignored) {
        } catch (MixiApiServerException e) {
            // Network and invalid-refresh-token failures are dropped silently, and the other API
            // failures are only logged. Every failure ends with no cookies stored and no exception
            // leaving the method.
            Log.e("MixiLoginCookieFetcher", "server exception", e);
        } catch (MixiApiResponseException e) {
            Log.e("MixiLoginCookieFetcher", "response exception", e);
        } catch (MixiApiRequestException e) {
            Log.e("MixiLoginCookieFetcher", "request exception", e);
        }
    }

    private void storeCookies(CookieManager cookieManager, List<String> cookies) {
        for (String cookie : cookies) {
            cookieManager.setCookie(MIXI_DOMAIN_HTTP, cookie);
        }
        CookieSyncManager.getInstance().sync();
        // 15分間は再取得しない
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong("webviewCookieExpires", System.currentTimeMillis() + 900000L);
        editor.apply();
    }

    @Override
    protected final LoginCookieResult doInBackground(Boolean[] params) {
        MixiApiClient client = null;
        try {
            client = MixiApiClientFactory.createDefault(this.context);
            // params[0] is unboxed, so the task must be run with a non-null first Boolean.
            fetchLoginCookies(params[0], client);
        } catch (MixiApiAccountNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The client is closed even when account lookup or the request fails. A missing
            // account skips the fetch entirely.
            IoUtils.closeQuietly(client);
        }
        // Returned whatever the outcome, so callers cannot tell from it whether cookies were
        // stored.
        return this.result2;
    }

    public final void setRedirectUri(Uri uri) {
        this.result2.uri = uri;
    }
}
