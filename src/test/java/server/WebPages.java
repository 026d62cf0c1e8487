package server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import fensator.commons.http.FixedHttpClient;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A page as the signed-in in-app web view opens it: the web view started from its intent loads the page (Robolectric's
 * web view fetches nothing), then the page is fetched with the web view's session cookie, as the web view would.
 */
public final class WebPages {

    private WebPages() {
    }

    /** The HTTP status the page answers. */
    public static int open(Intent page) throws Exception {
        String url = page.getDataString();
        MixiWebViewActivity web = Robolectric.buildActivity(MixiWebViewActivity.class, page).setup().get();
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                && !url.equals(shadowOf(web.getWebViewBridge2()).getLastLoadedUrl()); ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        try (Response response = fetch(url)) {
            return response.code();
        }
    }

    /** The page at url, fetched with the web view's session cookie (the caller closes it). */
    public static Response fetch(String url) throws IOException {
        Request load = new Request.Builder().url(url).header("Cookie", CookieManager.getInstance().getCookie(url)).build();
        return FixedHttpClient.getInstance().newCall(load).execute();
    }

    /** The text of the page at url, fetched as {@link #fetch} does. */
    public static String text(String url) throws IOException {
        try (Response response = fetch(url)) {
            return response.body().string();
        }
    }
}
