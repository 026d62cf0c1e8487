package fensator.commons.http;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * アプリ全体で共有するHTTPクライアントです。<br>
 * API、OAuth、画像の通信はすべてこのクライアントを通ります。
 */
public final class FixedHttpClient {

    /**
     * ローカルのサーバーを指すベースURL(例: {@code http://127.0.0.1:8080})を与えるシステムプロパティ。
     * 設定されている場合、API_HOSTSへのリクエストはスキーム・ホスト・ポートをこの値に置き換えて送る。
     * 設定されていない場合はコードのURLのまま送る。
     */
    public static final String API_BASE_PROPERTY = "oblato.api.base";

    /**
     * APIのホスト(ApiUrls、ApiEndpoints、OAuthConfig、および画面やSDKが名指しするAPIのホスト、Webログインのホスト、スタンプ画像のホスト)
     */
    private static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList(
            "api.sns.example",
            "secure.platform.example",
            "api.platform.example",
            "api.photo-platform.example",
            "secure.api-gateway.example",
            "sns.example",
            "oblato.jp",
            "img.stamps.example",
            "app.example"));

    /**
     * 認可ページ(ClientAuthenticatorActivity)とチェックイン画面がURLに直接書くプラットフォームAPIのホストの末尾
     */
    private static final String PLATFORM_HOST_SUFFIX = "-platform.com";

    private static Context sApplicationContext;
    private static String sUserAgentString;
    private static OkHttpClient sInstance;

    private FixedHttpClient() {
    }

    public static void setApplicationContext(final Context context) {
        sApplicationContext = context;
    }

    public static void setUserAgentString(final String userAgentString) {
        sUserAgentString = userAgentString;
    }

    /**
     * @return 設定されたユーザーエージェント。未設定の場合はnull
     */
    public static String getUserAgentString() {
        return sUserAgentString;
    }

    /**
     * @return 共有のOkHttpClient
     */
    public static synchronized OkHttpClient getInstance() {
        if (sInstance == null) {
            // Redirects are not followed: the API client reports 301/302 itself and reads the
            // Location and Set-Cookie headers of the redirect.
            sInstance = new OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .addInterceptor(chain -> chain.proceed(prepare(chain.request())))
                    .build();
        }
        return sInstance;
    }

    /**
     * Sets the stored user agent when the request has none, and points API hosts at the base URL
     * of {@link #API_BASE_PROPERTY} when it is set. The property is read for every request.
     */
    static Request prepare(final Request request) {
        final Request.Builder builder = request.newBuilder();
        if (request.header("User-Agent") == null && sUserAgentString != null) {
            builder.header("User-Agent", sUserAgentString);
        }
        final String base = System.getProperty(API_BASE_PROPERTY);
        final HttpUrl baseUrl = base != null && !base.isEmpty() ? HttpUrl.parse(base) : null;
        if (baseUrl != null && (API_HOSTS.contains(request.url().host())
                || request.url().host().endsWith(PLATFORM_HOST_SUFFIX))) {
            builder.url(request.url().newBuilder()
                    .scheme(baseUrl.scheme())
                    .host(baseUrl.host())
                    .port(baseUrl.port())
                    .build());
        }
        return builder.build();
    }
}
