/*
 * Hosts a bridge fragment subclass in a minimal activity and talks to its WebView as a page does.
 * Each call goes through the JavaScript interface's call method, invoked by reflection, with the
 * main looper idled afterwards; the last loaded javascript: URL is read back as the answer. The
 * fragment's annotation names the host it allows. Its bridge method and its browser-open override
 * store what they receive in one field for the assertions. The last test starts the API server,
 * clears the host list and sends a request job through HttpJobSender, polling until the answer
 * with its id appears.
 */
package fensator.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import annotations.BridgeMethod;
import fensator.webview.entity.device.FormPictureSelectParams;
import fensator.webview.entity.device.FormPictureSelectResult;
import fensator.webview.entity.device.NetBrowserOpenParams;
import fensator.webview.entity.device.NetHttpSendParams;
import server.ApiServer;
import webjob.HttpJobSender;

/**
 * The rules the page bridges rest on: a page's call reaches the fragment's bridge method with its JSON read into
 * the params (form fields as bundles), the answer goes back under the call's id, an unknown method is answered with
 * an error, a page on a host the fragment does not allow is refused, and a request the page asks for is sent and
 * its response handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    /**
     * commitNow attaches the fragment synchronously, so findFragmentByTag finds it as soon as
     * setup() returns.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Page(), "page").commitNow();
        }
    }

    /**
     * The allowed host; the second test shows a load on another host going to the security
     * resolver while a page on m.sns.example loads.
     */
    @annotations.StringArrayValue("sns.example")
    public static class Page extends AbsWebViewBridgeFragment {
        /**
         * Last value that reached the fragment, written both by the bridge method and by the
         * browser-open override.
         */
        String sent;

        /**
         * Registered under the method name a page passes to call; the JSON params are read into
         * NetHttpSendParams.
         */
        @BridgeMethod("test.form.send")
        public void send(NetHttpSendParams params, Callback<String> callback) {
            // Nested JSON objects arrive as bundles, so photo is read with getBundle; with the
            // test's JSON this gives hi/File.
            sent = params.getBody().getString("text") + "/" + params.getBody().getBundle("photo").getString("type");
            callback.sendResult(getWebViewBridge(), "sent");
        }

        @Override
        public void doFormPictureSelect(FormPictureSelectParams params, Callback<FormPictureSelectResult> callback) {
        }

        @Override
        public void doNetBrowserOpen(NetBrowserOpenParams params) {
            sent = params.getUrl();
        }
    }

    /**
     * Each call builds a new activity and fragment, so the tests share no bridge state.
     */
    private static Page open() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        return (Page) host.getSupportFragmentManager().findFragmentByTag("page");
    }

    /**
     * Returns the last URL the WebView loaded, which is this call's answer only if the call
     * produced one; an earlier answer would be returned otherwise.
     */
    private static String call(WebViewBridge bridge, String method, String params, String id) throws Exception {
        Object js = shadowOf(bridge).getJavascriptInterface(WebViewBridge.JS_INTERFACE_NAME);
        Method call = js.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(js, method, params, id);
        ShadowLooper.idleMainLooper();
        return shadowOf(bridge).getLastLoadedUrl();
    }

    @Test
    public void thePageReachesTheBridgeMethods() throws Exception {
        Page page = open();
        String answer = call(page.getWebViewBridge(), "test.form.send",
                "{\"url\":\"https://sns.example/post\",\"body\":{\"text\":\"hi\",\"photo\":{\"type\":\"File\",\"value\":\"7\"}}}", "c1");
        assertEquals("hi/File", page.sent);
        // The result is wrapped as a JSON object under result and quoted inside the script, after
        // the call id.
        assertEquals("javascript:BridgeAppContainer.call('c1', '{\"result\":\"sent\"}')", answer);

        // This action is not declared in Page, yet the URL reaches its doNetBrowserOpen override.
        call(page.getWebViewBridge(), "system.net.browser.open", "{\"url\":\"https://elsewhere.example/\"}", "c2");
        assertEquals("https://elsewhere.example/", page.sent);

        // Null params are accepted for an unknown method, and the answer carries code 404 under
        // the call's id instead of an exception.
        assertTrue(call(page.getWebViewBridge(), "no.such.method", null, "c3").contains("\"code\":\"404\""));
    }

    @Test
    public void pagesOnOtherHostsAreRefused() {
        WebViewBridge bridge = open().getWebViewBridge();
        String[] refused = new String[1];
        // The array lets the lambda keep the refused URL for the assertion.
        bridge.setSecurityRuntimeExceptionResolver(e -> refused[0] = e.getUrl());
        // Refused because the host is neither sns.example nor one under it.
        bridge.loadUrl("https://elsewhere.example/");
        assertEquals("https://elsewhere.example/", refused[0]);
        bridge.loadUrl("https://m.sns.example/top");
        assertEquals("https://m.sns.example/top", shadowOf(bridge).getLastLoadedUrl());
    }

    @Test
    public void aRequestThePageAsksForIsSent() throws Exception {
        String base = ApiServer.start();
        try {
            Page page = open();
            WebViewBridge bridge = page.getWebViewBridge();
            // Allowed hosts are cleared before the request to the server's address.
            bridge.setAllowedHosts(null);
            HttpJobSender sender = new HttpJobSender(bridge);
            // Fills the sender's injected members from the host activity's scoped injector before
            // it sends.
            app.inject.RoboInjectors.getScopedInjector(page.requireActivity()).injectMembersWithoutViews(sender);
            NetHttpSendParams params = new NetHttpSendParams();
            params.setUrl(base + "/img/person/1");
            params.setMethod("GET");
            // The answer will be keyed by h1, which the wait below looks for.
            sender.send(sender.createRequestJob(params), new Callback<>("h1"));
            // The response arrives asynchronously, so the loop sleeps, idles the looper and checks
            // for up to 60 seconds; String.valueOf turns a null URL into text so contains cannot
            // throw.
            for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9
                    && !String.valueOf(shadowOf(bridge).getLastLoadedUrl()).contains("'h1'"); ) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(shadowOf(bridge).getLastLoadedUrl().contains("\"status\":200"));
        } finally {
            // Stops the server even when an assertion fails.
            ApiServer.stop();
        }
    }
}
