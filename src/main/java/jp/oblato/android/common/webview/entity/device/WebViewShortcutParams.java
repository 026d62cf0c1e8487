package jp.oblato.android.common.webview.entity.device;

/**
 * "jp.oblato.webview.shortcut.create" のパラメータ。ホーム画面に置くショートカットのURI、ラベル、アイコンURL。
 */
public class WebViewShortcutParams {

    private String uri;

    private String label;

    /**
     * Null means no icon image; a link shortcut with the app icon is made.
     */
    private String icon;

    public String getUri() {
        return uri;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }
}
