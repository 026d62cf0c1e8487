package fensator.webview.entity.device;

import android.os.Bundle;

/**
 * An HTTP request the page asks the app to send: URL, method (GET or POST) and body. In the body
 * each form field is a string, or a bundle with "type" and "value" (type "File": value is the
 * temporary id of a picture chosen through "system.form.picture.select").
 */
public class NetHttpSendParams {

    private String url;
    private String method;
    private Bundle body;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * POST when the page names none.
     */
    public String getMethod() {
        return method != null ? method : "POST";
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Bundle getBody() {
        return body;
    }

    public void setBody(Bundle body) {
        this.body = body;
    }
}
