/*
 * Registers and removes push-notification observers through JSON-RPC calls posted to
 * ApiUrls.internalUrl. Each public operation fills a small request object, turns it into a
 * JSONObject by serialising it with Gson and re-parsing the text, and hands it to callRpc. callRpc
 * wraps the parameters in a JSON-RPC 2.0 envelope and posts it as application/json-rpc.
 * JsonRpcResponseParser first rejects any response carrying an error, and then the operation's own
 * parser reads the returned JSON. All calls share the one wrapped connection, which close shuts.
 */
package jp.oblato.api.client;

import app.constants.ApiUrls;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import lombok.SneakyThrows;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * プッシュ通知オブザーバーを JSON-RPC で操作するクライアント。
 */
public final class JsonRpcClient {

    /**
     * インスタンスを構築します。
     *
     * @param connection 通信処理のためのクライアント。
     */
    public JsonRpcClient(final MixiApiClient connection) {
        this.connection = connection;
    }

    /**
     * 通信処理のためのクライアント。
     */
    private final MixiApiClient connection;

    /**
     * セッションを閉じます。
     */
    @SneakyThrows
    public void close() {
        // @SneakyThrows lets an IOException from closing the connection propagate, although close
        // declares none.
        this.connection.close();
    }

    /**
     * プッシュ通知のオブザーバーを追加します。
     *
     * @param observerId オブザーバーID
     * @param token      トークン
     *
     * @return オブザーバーID
     *
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException             ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException             リクエストの構築に失敗した場合
     * @throws MixiApiResponseException            サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException              サーバー内でエラーが発生した場合
     */
    public String createObserver(final String observerId, final String token) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {

        // The literal "fcm" fills the request's deviceName field, so the caller chooses only the
        // observer ID and the token.
        final JSONObject param = toJson(new ObserverCreateRequest("fcm", observerId, token));
        // The cast throws ClassCastException if OAuthResponseParser(8) yields anything other than
        // a String.
        return (String) callRpc("jp.oblato.pushnotify.gap.observer.create", param, new OAuthResponseParser(8));
    }

    @SneakyThrows
    private static JSONObject toJson(final Object target) {
        try {
            final String json = MixiGsonFactory.createInternal().create().toJson(target);
            return new JSONObject(json);
        } catch (JSONException e) {
            // A JSONException from re-parsing Gson's output becomes a request-composition error.
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    @KeepClassMembers
    public static class ObserverCreateRequest {

        private final String deviceName;
        private final String observerId;
        private final String token;

        public ObserverCreateRequest(String deviceName, String observerId, String token) {
            this.deviceName = deviceName;
            this.observerId = observerId;
            this.token = token;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getObserverId() {
            return observerId;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * プッシュ通知のオブザーバーを削除します。
     *
     * @param deviceName デバイス名
     * @param observerId オブザーバーID
     * @return オブザーバーID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException             ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException             リクエストの構築に失敗した場合
     * @throws MixiApiResponseException            サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException              サーバー内でエラーが発生した場合
     */
    public String deleteObserver(final String deviceName, final String observerId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {

        // Unlike createObserver, both fields come from the caller, and the reply is read by
        // GenericResponseParser(9); the String cast has the same requirement.
        final JSONObject param = toJson(new ObserverDeleteRequest(deviceName, observerId));
        return (String) callRpc("jp.oblato.pushnotify.gap.observer.delete", param, new GenericResponseParser(9));
    }

    /**
     * Kept for the same reason as ObserverCreateRequest: Gson derives the delete params from these
     * field names.
     */
    @KeepClassMembers
    public static class ObserverDeleteRequest {

        private final String deviceName;
        private final String observerId;

        public ObserverDeleteRequest(final String deviceName, final String observerId) {
            this.deviceName = deviceName;
            this.observerId = observerId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getObserverId() {
            return observerId;
        }
    }

    /**
     * 共通のRPC呼び出しを行います。
     *
     * @param method     method 名前
     * @param param      パラメータ
     * @param jsonParser JSON解析器
     */
    private <T> T callRpc(final String method, final JSONObject param, final JsonParser<T> jsonParser)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Every request carries the fixed id "11111" and version "2.0"; only method and params
        // change, e.g.
        // {"jsonrpc":"2.0","id":"11111","method":"jp.oblato.pushnotify.gap.observer.delete","params":{...}}.
        final JSONObject requestBody;
        try {
            requestBody = new JSONObject();
            requestBody.put("jsonrpc", "2.0");
            requestBody.put("id", "11111");
            requestBody.put("method", method);
            requestBody.put("params", param);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON-RPC request");
        }
        final String strRequestBody = requestBody.toString();
        // The media type names no charset, so OkHttp encodes the body text as UTF-8.
        final MediaType mediaType = MediaType.parse("application/json-rpc");
        final RequestBody body = RequestBody.create(mediaType, strRequestBody);
        JsonRpcResponseParser rpcResponseParser = new JsonRpcResponseParser();
        // JsonRpcResponseParser throws MixiApiResponseException when the response has an error
        // field, and otherwise returns the whole parsed response object, which is why this cast to
        // JSONObject holds.
        final JSONObject resBody = (JSONObject) this.connection.upload(ApiUrls.internalUrl,
                body, rpcResponseParser);
        // The operation-specific parser sees the full response, including the result wrapper, not
        // only the result value.
        return jsonParser.parse(resBody);
    }

}
