/*
 * Opens the in-app browser activity on a community URL and takes the JavaScript interface that its
 * WebViewBridge registered. It invokes that interface's call method by reflection with the
 * shortcut-create action, a JSON payload of uri and label, and a callback id. It then polls the
 * application's broadcasts for the launcher install action. Finally it checks the label and that
 * the wrapped intent targets HomeActivity with the link as proxy_uri.
 */
package jp.oblato.android.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import fensator.webview.WebViewBridge;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

/**
 * A page of the in-app browser asks for a home-screen shortcut to a link (bridge "jp.oblato.webview.shortcut.create"
 * without an icon): the launcher gets the install broadcast with the label and an intent that opens the link
 * through the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutInstallerTest {

    @Test
    public void linkShortcutIsBroadcastToTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://sns.example/view_community.pl?id=5"))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();
        Object js = shadowOf(bridge).getJavascriptInterface(WebViewBridge.JS_INTERFACE_NAME);
        // The interface object's class is known only at run time, so call(String, String, String)
        // is looked up by reflection. The setAccessible step lets the invocation go through even
        // if that class is not public.
        Method call = js.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(js, "jp.oblato.webview.shortcut.create",
                "{\"uri\":\"https://sns.example/view_community.pl?id=5\",\"label\":\"Tea club\"}", "cb1");

        Intent install = null;
        // Polls for up to 60 seconds, idling the main looper and rescanning every broadcast each
        // round. It stops once an install broadcast has been seen, keeping the last one found in
        // that scan.
        for (long t0 = System.nanoTime(); System.nanoTime() - t0 < 60e9 && install == null; ) {
            ShadowLooper.idleMainLooper();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                    install = sent;
                }
            }
            Thread.sleep(20);
        }

        assertNotNull(install);
        assertEquals("Tea club", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://sns.example/view_community.pl?id=5", open.getStringExtra("proxy_uri"));
    }
}
