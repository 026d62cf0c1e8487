/*
 * Makes sure the WebView cookie store holds a login session. If a session exists and the cached
 * expiry is still valid, it returns at once. Otherwise it posts to the access-token login URL and
 * copies each Set-Cookie header into the CookieManager under TOP_URL, then stores a new expiry in
 * the default preferences. The result's Boolean data is true when cookies are in place or when
 * there is no session, and false when the fetch failed.
 */
package webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.CookieManager;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;
import jp.oblato.android.common.entity.MixiPreferenceFiles;
import jp.oblato.android.util.SessionUtil;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;

import java.util.List;

import okhttp3.RequestBody;

/**
 * WebViewにCookieが設定されていることを保証します。
 */
public final class WebViewCookieLoader extends BaseLoader {

    /**
     * Static, so every loader instance shares it. Concurrent loads run one after another, and a
     * later load can reuse the cookies and expiry an earlier one stored.
     */
    private static final Object lock = new Object();

    private final SharedPreferences preferences;
    private final boolean forceRefresh;
    private final Bundle extras;

    /**
     *
     * @param forceRefresh キャッシュを使って良い場合はfalse
     * @param extras ロード結果(LoaderResult)で返すことになるデータ
     */
    public WebViewCookieLoader(Context context, boolean forceRefresh, Bundle extras) {
        super(context);
        this.preferences = MixiPreferenceFiles.getDefaultPreferences(context);
        this.forceRefresh = forceRefresh;
        this.extras = extras;
    }

    @Override
    public Object loadInBackground() {
        synchronized (lock) {
            LoaderResult<Boolean> result = new LoaderResult<>();
            // False is the default and remains only when the request fails or returns no cookies;
            // the caller's extras are carried on the result.
            result.setData(false);
            result.setExtras(extras);

            CookieManager cookieManager = CookieManager.getInstance();

            if (!SessionUtil.hasSession(getContext())) {
                result.setData(true); // not logged-in
            } else {
                if (forceRefresh) {
                    // skip
                } else {
                    // if we didn't issue another token then try to use the current cookies
                    long prevExpiresMillis = preferences.getLong(EXPIRES_KEY, -1L);
                    // A missing expiry reads as -1 and fails this check. The cache is used only if
                    // the stored time has not yet passed and a cookie for TOP_URL exists.
                    if (prevExpiresMillis >= System.currentTimeMillis()
                            && cookieManager.getCookie(TOP_URL) != null) {
                        result.setData(true);
                        return result; // cache still alive
                    }
                }

                List<String> cookies = null;
                MixiApiClient client = null;
                try {
                    client = MixiApiClientFactory.createDefault(getContext());
                    String url = "https://sns.example/access_token_login.pl";

                    // The login request has an empty body with no media type; only the response
                    // headers are used.
                    RequestBody body = RequestBody.create(null, "");

                    // The response handler returns the Set-Cookie header values, which are cast to
                    // a list of strings.
                    cookies = (List<String>) client.upload(url, body, response -> response.headers("Set-Cookie"));
                } catch (Exception e) {
                    // Any failure is stored on the result instead of being thrown, which leaves
                    // data false and cookies null.
                    result.setException(e);
                } finally {
                    IoUtils.closeQuietly(client);
                }

                if (cookies != null) {
                    for (String cookie : cookies) {
                        cookieManager.setCookie(TOP_URL, cookie);

                    }
                    // The new expiry is now plus MAX_AGE. For example, a fetch at 1,000,000 ms
                    // stores 1,900,000 ms.
                    final long expires = System.currentTimeMillis() + MAX_AGE;
                    preferences.edit().putLong(EXPIRES_KEY, expires).apply();
                    result.setData(true);
                }
            }
            return result;
        }
    }

    /**
     * Fifteen minutes in milliseconds: 1000 × 60 × 15 = 900,000.
     */
    private static final long MAX_AGE = 1000 * 60 * 15;
    private static final String EXPIRES_KEY = "webviewCookieExpires";

    private static final String TOP_URL = "http://sns.example";
}
