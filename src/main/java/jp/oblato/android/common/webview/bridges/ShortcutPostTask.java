package jp.oblato.android.common.webview.bridges;

import jp.oblato.android.shortcut.ShortcutEntry;

/**
 * Posted back through the bridge's handler. It hands the original params and the created shortcut
 * to installShortcut.
 */
class ShortcutPostTask implements Runnable {

    /* package */ final ShortcutCreationTask outer;

    /* package */ final ShortcutEntry shortcut;

    /* package */ ShortcutPostTask(ShortcutCreationTask outer, ShortcutEntry shortcut) {
        this.outer = outer;
        this.shortcut = shortcut;
    }

    @Override
    public void run() {
        WebViewShortcutBridge.installShortcut(this.outer.bridge, this.outer.params, this.shortcut);
    }
}
