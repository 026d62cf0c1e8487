package jp.oblato.android.common.webview.ui;

/**
 * WebViewBridgeを公開し、WebViewのクライアントを設定させるフラグメント。
 */
public abstract class WebViewBridgeFragment extends AbsMixiWebViewFragment2 {

    /**
     * The clients are set after the settings and interfaces of the parents.
     */
    @Override
    protected void onWebViewBridgeCreated() {
        super.onWebViewBridgeCreated();
        setUpWebViewClients();
    }

    protected abstract void setUpWebViewClients();
}
