/*
 * Lets page JavaScript open a full-screen emoji text editor. call() decodes a JSON params string
 * and, for the "webview.focus.textform" method, passes its "body" value to startEditText(). That
 * method starts EmojiEditTextFullscreenView for a result, so the result comes back to the fragment
 * under request code 1010101.
 */
package jp.oblato.android.common.webview;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import jp.oblato.android.common.webview.ui.AbsMixiWebViewFragment2;
import jp.oblato.android.widget.emoji.EmojiEditTextFullscreenView;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeAppJSInterface {

    private final AbsMixiWebViewFragment2 fragment;

    public BridgeAppJSInterface(AbsMixiWebViewFragment2 fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void call(String method, String params) {
        // Empty or null params leave json null, and malformed JSON returns without acting. Any
        // method name other than the one checked below is ignored.
        JSONObject json = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                json = new JSONObject(params);
            } catch (JSONException e) {
                return;
            }
        }
        if ("webview.focus.textform".equals(method)) {
            startEditText(json != null ? json.optString("body") : null);
        }
    }

    @JavascriptInterface
    public void startEditText(String body) {
        Intent intent = new Intent(fragment.getActivity(), EmojiEditTextFullscreenView.class);
        intent.setAction("com.adamrocker.android.simeji.ACTION_INTERCEPT");
        // A null body reaches here only when params were empty. A missing "body" key gives an
        // empty string from optString instead.
        intent.putExtra("replace_key", body);
        fragment.startActivityForResult(intent, 1010101);
    }
}
