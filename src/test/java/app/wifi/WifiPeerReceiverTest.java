/*
 * Replaces the WifiP2pManager shadow with one that records that discovery started and answers
 * every peer request with one fixed device. The test then drives the in-app browser through its
 * JavaScript bridge, calling its call method by reflection as a page script would. Next it
 * broadcasts the peers-changed action. Finally it reads the javascript: URL the bridge loaded last
 * to see the peers delivered under the callback id given with the call.
 */
package app.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;

import fensator.webview.WebViewBridge;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

/**
 * A page in the in-app browser watches the Wi-Fi Direct peers: discovery starts, and when the system announces a
 * change of peers the page gets the devices under its callback id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiPeerReceiverTest.NearbyPeers.class)
public class WifiPeerReceiverTest {

    /** The device's Wi-Fi Direct, with one peer nearby. */
    @Implements(WifiP2pManager.class)
    public static class NearbyPeers extends ShadowWifiP2pManager {
        /**
         * Static so the test can read it without reaching the shadow instance; nothing here resets
         * it.
         */
        static boolean discovering;

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            // The listener is never called, so neither success nor failure reaches the caller.
            discovering = true;
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
            // The device's fields are public, so it is filled in directly.
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceName = "Hanako phone";
            device.deviceAddress = "02:00:00:00:00:01";
            ArrayList<WifiP2pDevice> devices = new ArrayList<>();
            devices.add(device);
            // The device list is built by reflection from an ArrayList holding the one device and
            // handed to the listener at once, before requestPeers returns.
            listener.onPeersAvailable(ReflectionHelpers.callConstructor(WifiP2pDeviceList.class,
                    ReflectionHelpers.ClassParameter.from(ArrayList.class, devices)));
        }
    }

    @Test
    public void thePageGetsThePeersNearby() throws Exception {
        MixiWebViewActivity activity = Robolectric.buildActivity(MixiWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://sns.example/wifi.pl"))).setup().get();
        WebViewBridge bridge = activity.getWebViewBridge2();
        // The interface object is fetched from the WebView shadow under the name pages use for the
        // bridge.
        Object js = shadowOf(bridge).getJavascriptInterface(WebViewBridge.JS_INTERFACE_NAME);
        // getMethod finds the public call method; setAccessible is still needed when its declaring
        // class is not public.
        Method call = js.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // The arguments are the method name, the JSON params and the callback id; w1 is the id the
        // later answer must carry.
        call.invoke(js, "system.wifi.p2p.discover", "{}", "w1");
        // Idling runs any work the call posted to the main thread before discovery is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(NearbyPeers.discovering);

        // Sent through the activity's context; idling the looper afterwards lets the registered
        // receivers run.
        activity.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();

        String script = shadowOf(bridge).getLastLoadedUrl();
        // The script is passed as the failure message so a mismatch shows what was loaded; the
        // callback id comes first in the call.
        assertTrue(script, script.startsWith("javascript:BridgeAppContainer.call('w1', "));
        assertTrue(script, script.contains("\"deviceName\":\"Hanako phone\",\"deviceAddress\":\"02:00:00:00:00:01\""));
    }
}
