/*
 * Asks the server whether the current user has opted out of the activity feed, using one JSON-RPC
 * call on a wrapped MixiApiClient. createIsOptoutRequest builds the request with an empty
 * parameter object, and isOptout runs it on the connection and returns the parsed Boolean. This
 * object owns the wrapped connection: close passes straight through to it, so the client should be
 * closed once, after its last call.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アクティビティフィードオプトアウト設定ユーザに関するAPIに対するクライアント。
 */
public final class ActivityFeedClient implements Closeable {

    /**
     * インスタンスを構築します。
     *
     * @param client 通信処理のためのクライアント
     */
    public ActivityFeedClient(final MixiApiClient client) {
        this.connection = client;
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }

    /**
     * ユーザがアクティビティフィードをOFFにしているかを確認します。
     *
     * @return ユーザがアクティビティフィードをOFF設定にしている場合は {@code true} または設定のない場合は {@code false}
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException             ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiResponseException            サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException              サーバー内でエラーが発生した場合
     */
    public boolean isOptout()
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException,
            MixiApiServerException {
        final JsonRpcRequest<Boolean> request = createIsOptoutRequest();
        // The Boolean comes from the ResponseParser2 set on the request. A MixiApiRequestException
        // raised while building the request escapes through @SneakyThrows without appearing in
        // this method's throws clause.
        return this.connection.execute(request);
    }

    @SneakyThrows
    public static JsonRpcRequest<Boolean> createIsOptoutRequest() {
        try {
            return new JsonRpcRequest<>("jp.oblato.activityfeed.isOptout",
                    new JSONObject(), new ResponseParser2(2));
        } catch (final JSONException e) {
            // A JSONException from building the request is reported as a request-composition
            // error, with the original exception kept as the cause.
            throw new MixiApiRequestException(MixiApiRequestException.MixiApiRequestErrorType.COMPOSING_JSON_ERROR, e);
        }
    }

    /**
     * Builds the connection from MixiApiClientFactory's default for this context; the returned
     * client owns that connection and must be closed.
     */
    public static ActivityFeedClient create(Context context) {
        MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(context);
        return new ActivityFeedClient(mixiApiClient);
    }

    /**
     * 通信処理のためのクライアント。
     *
     */
    private final MixiApiClient connection;
}
