package fensator.webview.entity.device;

/**
 * Params of "system.net.browser.open": the URL to open outside the web view.
 */
public class NetBrowserOpenParams {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
