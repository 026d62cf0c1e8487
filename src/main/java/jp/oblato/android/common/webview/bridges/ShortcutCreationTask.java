package jp.oblato.android.common.webview.bridges;

import jp.oblato.android.common.webview.entity.device.WebViewShortcutParams;
import jp.oblato.android.shortcut.ShortcutEntry;

/**
 * Builds a shortcut through buildShortcut on whatever thread runs this task. It then delivers the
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
        // installShortcut runs only after a successful build.
        try {
            ShortcutEntry shortcut = WebViewShortcutBridge.buildShortcut(this.bridge, this.params);
            this.bridge.mHandler.post(new ShortcutPostTask(this, shortcut));
        } catch (Exception e) {
            String unused = WebViewShortcutBridge.TAG;
            StringBuilder append = new StringBuilder().append(e.getMessage());
            this.bridge.showError();
        }
    }
}
