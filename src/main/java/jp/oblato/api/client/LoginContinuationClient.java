/*
 * Fetches the text the app shows in a last-login notice for one member, through a single JSON-RPC
 * call on a wrapped MixiApiClient. getLoginContinuationMessage builds a params object holding
 * member_id, runs a JsonRpcRequest against the lastlogin endpoint and returns the parsed String.
 * The client owns its connection, and close passes through to it.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

/** 最終ログイン関連のAPIに対するクライアント。 */
public final class LoginContinuationClient implements Closeable {

    /** 通信処理のためのクライアント。 */
    private final MixiApiClient connection;

    /**
     * インスタンスを構築します。
     *
     * @param client 通信処理のためのクライアント
     */
    public LoginContinuationClient(final MixiApiClient client) {
        this.connection = client;
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }

    /**
     * アプリから最終ログイン通知を出す場合の文言を取得します。
     *
     * @param mixiUid ユーザID
     * @return アプリから最終ログイン通知を出す場合の文言
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException リクエストの構築に失敗した場合
     * @throws MixiApiResponseException サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException サーバー内でエラーが発生した場合
     */
    public String getLoginContinuationMessage(final String mixiUid)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        JSONObject param;
        try {
            param = new JSONObject();
            // org.json removes the key when the value is null, so a null mixiUid sends an empty
            // params object.
            param.put("member_id", mixiUid);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        try {
            // The cast requires OAuthResponseParser(4) to yield a String. A JSONException raised
            // while building or running the request is reported as a bad response, not as a
            // request error.
            return (String) this.connection.execute(new JsonRpcRequest<>(
                    ApiConstants.endpoint("lastlogin", "getLoginContinuationMessage"), param,
                    new OAuthResponseParser(4)));
        } catch (final JSONException e) {
            throw new MixiApiResponseException("an error occurred while parsing json: ", e);
        }
    }
}
