package jp.oblato.android.common.webview.ui;

import fensator.webview.WebViewBridge;

/**
 * WebViewBridgeを公開し、WebViewのクライアントを設定させるフラグメント。
 */
public abstract class WebViewBridgeFragment extends AbsMixiWebViewFragment2 {

    /**
     * The clients are set after the settings and interfaces of the parents.
     */
    @Override
    protected void A() {
        super.A();
        setUpWebViewClients();
    }

    /**
     * @return WebViewBridge。ビューの作成前と破棄後はnull
     */
    public final WebViewBridge getWebViewBridge() {
        return B();
    }

    protected abstract void setUpWebViewClients();
}
