package fensator.webview;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import annotations.BridgeMethod;
import annotations.IntCode;
import annotations.IntValue;
import annotations.StringArrayValue;
import app.inject.RoboInjectors;
import app.wifi.WifiPeerReceiver;

import fensator.webview.entity.device.FormPictureSelectParams;
import fensator.webview.entity.device.FormPictureSelectResult;
import fensator.webview.entity.device.NetBrowserOpenParams;
import fensator.webview.entity.web.WiFiP2PDiscoverParams;

/**
 * WebViewBridgeを持つフラグメントの基底クラス。
 * <p>
 * The subclass names its layout with {@link IntValue}, the id of the WebViewBridge in it with
 * {@link IntCode} and the hosts its pages may come from with {@link StringArrayValue}. Without a
 * layout the fragment's view is a bare WebViewBridge. The page reaches the {@link BridgeMethod}
 * methods of the fragment through the bridge. {@link #onWebViewBridgeCreated()} runs once the
 * bridge is set up, before the view is handed back.
 */
public abstract class AbsWebViewBridgeFragment extends Fragment {

    private WebViewBridge mWebViewBridge;

    /**
     * Registered while the page watches Wi-Fi Direct peers.
     */
    private WifiPeerReceiver mWifiPeerReceiver;

    /**
     * The manager and channel of the running peer discovery, or null.
     */
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mWifiP2pChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoboInjectors.getScopedInjector(requireActivity()).injectMembersWithoutViews(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final IntValue layout = findAnnotation(IntValue.class);
        final IntCode webViewId = findAnnotation(IntCode.class);
        final View view;
        if (layout != null) {
            view = inflater.inflate(layout.value(), container, false);
            final View found = webViewId != null ? view.findViewById(webViewId.value()) : null;
            if (!(found instanceof WebViewBridge)) {
                throw new IllegalStateException("no WebViewBridge in the layout of " + getClass().getName());
            }
            mWebViewBridge = (WebViewBridge) found;
        } else {
            mWebViewBridge = new WebViewBridge(inflater.getContext());
            view = mWebViewBridge;
        }
        final StringArrayValue hosts = findAnnotation(StringArrayValue.class);
        mWebViewBridge.setAllowedHosts(hosts != null ? hosts.value() : null);
        mWebViewBridge.setWebViewClient(new FensatorWebViewClient());
        mWebViewBridge.setBridgeTarget(this);
        onWebViewBridgeCreated();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RoboInjectors.getScopedInjector(requireActivity()).injectViewMembers(this);
    }

    @Override
    public void onDestroyView() {
        if (mWifiPeerReceiver != null) {
            requireContext().unregisterReceiver(mWifiPeerReceiver);
            mWifiPeerReceiver = null;
        }
        releaseWifiP2pChannel();
        if (mWebViewBridge != null) {
            mWebViewBridge.stopLoading();
            mWebViewBridge.destroy();
            mWebViewBridge = null;
        }
        super.onDestroyView();
    }

    /**
     * Set-up hook, called when the bridge exists. Subclasses call super first.
     */
    protected void onWebViewBridgeCreated() {
    }

    /**
     * @return このフラグメントのWebViewBridge。ビューの作成前と破棄後はnull
     */
    public final WebViewBridge getWebViewBridge() {
        return mWebViewBridge;
    }

    /**
     * The page asks for pictures to put into a form.
     */
    @BridgeMethod("system.form.picture.select")
    public abstract void doFormPictureSelect(FormPictureSelectParams params, Callback<FormPictureSelectResult> callback);

    /**
     * The page asks to open a URL outside this view.
     */
    @BridgeMethod("system.net.browser.open")
    public abstract void doNetBrowserOpen(NetBrowserOpenParams params);

    /**
     * The page watches the Wi-Fi Direct peers nearby: discovery starts, and each change of the peer
     * list is sent to the page under the callback's id until the view goes away.
     */
    @BridgeMethod("system.wifi.p2p.discover")
    public void doWiFiP2PDiscover(Callback<WiFiP2PDiscoverParams> callback) {
        final Context context = requireContext();
        final WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        if (manager == null) {
            callback.sendError(mWebViewBridge, "503", "Wi-Fi Direct is not available");
            return;
        }
        if (mWifiPeerReceiver != null) {
            context.unregisterReceiver(mWifiPeerReceiver);
        }
        releaseWifiP2pChannel();
        final WifiP2pManager.Channel channel = manager.initialize(context, Looper.getMainLooper(), null);
        mWifiP2pManager = manager;
        mWifiP2pChannel = channel;
        mWifiPeerReceiver = new WifiPeerReceiver(manager, channel, mWebViewBridge, callback.getCallbackId());
        ContextCompat.registerReceiver(context, mWifiPeerReceiver,
                new IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        manager.discoverPeers(channel, null);
    }

    private void releaseWifiP2pChannel() {
        if (mWifiP2pChannel != null) {
            mWifiP2pManager.stopPeerDiscovery(mWifiP2pChannel, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                mWifiP2pChannel.close();
            }
            mWifiP2pChannel = null;
            mWifiP2pManager = null;
        }
    }

    /**
     * Looks from the concrete class up, so a subclass's annotation wins over its parent's.
     */
    private <A extends java.lang.annotation.Annotation> A findAnnotation(Class<A> type) {
        for (Class<?> c = getClass(); c != null && c != AbsWebViewBridgeFragment.class; c = c.getSuperclass()) {
            A a = c.getAnnotation(type);
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
