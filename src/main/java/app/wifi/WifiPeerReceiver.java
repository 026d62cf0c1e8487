/*
 * Forwards Wi-Fi P2P peer discovery results to a WebView bridge. When registered as a receiver, a
 * peers-changed broadcast triggers requestPeers with this object as the listener. onPeersAvailable
 * then copies each device's name and address into a params array and sends it under the callback
 * id fixed at construction.
 */
package app.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Collection;

import fensator.webview.WebViewBridge;
import fensator.webview.entity.web.WiFiP2PDeviceParams;
import fensator.webview.entity.web.WiFiP2PDiscoverParams;

public final class WifiPeerReceiver extends BroadcastReceiver implements WifiP2pManager.PeerListListener {
    private final WebViewBridge bridge;
    private final String callbackId;
    private final WifiP2pManager manager;
    private final WifiP2pManager.Channel channel;

    public WifiPeerReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, WebViewBridge bridge, String callbackId) {
        this.manager = manager;
        this.channel = channel;
        this.bridge = bridge;
        this.callbackId = callbackId;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction())) {
            // Other actions are ignored, and each matching broadcast leads to another sendResult
            // with the same callbackId.
            manager.requestPeers(channel, this);
        }
    }

    @Override
    public final void onPeersAvailable(WifiP2pDeviceList peerList) {
        Collection<WifiP2pDevice> devices = peerList.getDeviceList();
        // The array length equals the collection size and slots are filled in iteration order, so
        // an empty peer list sends an empty array.
        WiFiP2PDeviceParams[] availableDevices = new WiFiP2PDeviceParams[devices.size()];
        WiFiP2PDiscoverParams params = new WiFiP2PDiscoverParams();
        int index = 0;
        for (WifiP2pDevice eachDevice : devices) {
            availableDevices[index] = new WiFiP2PDeviceParams();
            availableDevices[index].setDeviceName(eachDevice.deviceName);
            availableDevices[index].setDeviceAddress(eachDevice.deviceAddress);
            index++;
        }
        params.setDevices(availableDevices);
        bridge.sendResult(callbackId, params);
    }
}
