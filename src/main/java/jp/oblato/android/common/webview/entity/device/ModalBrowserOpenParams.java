/*
 * Holds only the URL that the modal browser should open.
 */
package jp.oblato.android.common.webview.entity.device;

/**
 * "system.net.modalbrowser.open" のパラメータ。開くURL。
 */
public class ModalBrowserOpenParams {

    private String url;

    public String getUrl() {
        return url;
    }
}
