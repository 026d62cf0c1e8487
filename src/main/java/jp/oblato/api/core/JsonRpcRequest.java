/*
 * A JSON-RPC 2.0 request built directly as a JSONObject that also carries the parser for its
 * response.
 */
package jp.oblato.api.core;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON-RPCのリクエストのJSON Object
 *
 * @param <T> ハンドラの戻り値
 */
public class JsonRpcRequest<T> extends JSONObject {

    private JsonParser<T> handler = null;

    @Deprecated
    public JsonRpcRequest(String methodName, JSONObject params) throws JSONException {
        this.put("jsonrpc", "2.0");
        this.put("method", methodName);
        // Adds via 16 only when absent, and does so on the caller's params object itself.
        if (!params.has("via")) {
            params.put("via", 16);
        }
        this.put("params", params);
    }

    /**
     * JSON-RPCのリクエストを作る
     *
     * @param methodName
     *            リクエストするAPIのメソッド名
     * @param params
     *            JSON Object化したリクエスト引数
     * @param handler
     *            レスポンスをオブジェクト化するハンドラ
     */
    public JsonRpcRequest(String methodName, JSONObject params, JsonParser<T> handler) throws JSONException {
        this(methodName, params);
        this.handler = handler;
        // A random UUID gives each request a distinct id so batch responses can be matched back;
        // the deprecated constructor alone sets no id.
        this.put("id", UUID.randomUUID());
    }

    public JsonParser<T> getHandler() {
        return this.handler;
    }

    public final String getId() {
        String id = this.optString("id");
        // A missing or empty id yields null.
        return TextUtils.isEmpty(id) ? null : id;
    }
}
