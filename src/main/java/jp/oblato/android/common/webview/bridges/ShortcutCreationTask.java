package jp.oblato.android.common.webview.bridges;

import jp.oblato.android.common.webview.entity.device.WebViewShortcutParams;
import jp.oblato.android.shortcut.ShortcutEntry;

/**
 * Builds a shortcut through access$4500 on whatever thread runs this task. It then delivers the
 * result through the bridge's handler.
 */
public class ShortcutCreationTask implements Runnable {

    /* package */ final WebViewShortcutBridge bridge;

    /* package */ final WebViewShortcutParams params;

    public ShortcutCreationTask(WebViewShortcutBridge bridge, WebViewShortcutParams params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public void run() {
        // Any Exception, though not an Error, ends in showError and nothing is posted, so
        // access$4600 runs only after a successful build.
        try {
            ShortcutEntry shortcut = WebViewShortcutBridge.access$4500(this.bridge, this.params);
            this.bridge.mHandler.post(new ShortcutPostTask(this, shortcut));
        } catch (Exception e) {
            String unused = WebViewShortcutBridge.TAG;
            StringBuilder append = new StringBuilder().append(e.getMessage());
            this.bridge.showError();
        }
    }
}
