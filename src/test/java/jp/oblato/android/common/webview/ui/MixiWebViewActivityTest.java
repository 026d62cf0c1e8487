package jp.oblato.android.common.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import fensator.webview.WebViewBridge;

/**
 * The in-app browser as WebIntentUtils starts it (VIEW with the page's URL): the page is loaded in the bridge
 * web view with the app's version header, and what the page's script calls through the bridge is answered as the
 * page expects (BridgeAppContainer.call(callbackId, {"result"|"error"})).
 */
@RunWith(RobolectricTestRunner.class)
public class MixiWebViewActivityTest {

    private static final String PAGE = "https://sns.example/view_diary.pl?id=1&owner_id=2";

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** Calls the bridge as the page's script does, then lets the main thread answer. */
    private static JsonObject callFromPage(WebViewBridge bridge, String method, String params, String id) throws Exception {
        Object js = shadowOf(bridge).getJavascriptInterface(WebViewBridge.JS_INTERFACE_NAME);
        assertNotNull(js);
        Method call = js.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(js, method, params, id);
        ShadowLooper.idleMainLooper();
        String script = shadowOf(bridge).getLastLoadedUrl();
        String prefix = "javascript:BridgeAppContainer.call('" + id + "', '";
        assertTrue(script, script.startsWith(prefix));
        String json = script.substring(prefix.length(), script.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void thePageLoadsAndItsScriptReachesTheApp() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();
        ShadowWebView page = shadowOf(bridge);
        idleUntil(() -> PAGE.equals(page.getLastLoadedUrl()));

        assertEquals(PAGE, page.getLastLoadedUrl());
        assertNotNull(page.getLastAdditionalHttpHeaders().get("Android-Client-Version-Code"));

        JsonObject info = callFromPage(bridge, "jp.oblato.application.info.get", "{}", "cb1");
        assertTrue(info.getAsJsonObject("result").has("isShortcutMakingSupported"));

        JsonObject unknown = callFromPage(bridge, "no.such.method", "{}", "cb2");
        assertEquals("404", unknown.getAsJsonObject("error").get("code").getAsString());

        bridge.loadUrl("https://elsewhere.example/");
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/", outside.getDataString());
    }
}
