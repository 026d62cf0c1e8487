/*
 * Answers a web page's request for application info. It sends the version name from AppBadgeHelper
 * and whether shortcut installation is supported back through the hosting activity's bridge.
 */
package jp.oblato.android.common.webview.bridges;

import javax.inject.Inject;

import jp.oblato.android.common.webview.entity.device.ApplicationInfoResult;
import jp.oblato.android.common.webview.ui.WebViewBridgeProvider;
import jp.oblato.android.shortcut.ShortcutInstaller;

import badge.AppBadgeHelper;

import buildinfo.AppVersionInfo;

import fensator.webview.Callback;

public class DeviceInfoBridge extends BaseBridge {
    private ShortcutInstaller shortcutMaker;

    public DeviceInfoBridge() {
    }

    @Inject
    void setShortcutMaker(ShortcutInstaller shortcutMaker) {
        this.shortcutMaker = shortcutMaker;
    }

    /**
     * shortcutMaker must already be set through the injected setter. The activity must implement
     * WebViewBridgeProvider, or the cast throws.
     */
    public final void getApplicationInfo(Callback<ApplicationInfoResult> callback) {
        ApplicationInfoResult applicationInfoResult = new ApplicationInfoResult();
        int ignored = AppVersionInfo.INIT_MARKER;
        applicationInfoResult.setVersion(AppBadgeHelper.getVersionName(getContext2()));
        applicationInfoResult.setIsShortcutMakingSupported(this.shortcutMaker.isInstallSupported());
        callback.sendResult(((WebViewBridgeProvider) getActivity()).getWebViewBridge2(), applicationInfoResult);
    }
}
