/*
 * Creates, deletes and reconfigures push-notification observers for one user, through JSON-RPC
 * calls on a wrapped MixiApiClient. Each method first rejects null or empty arguments with
 * IllegalArgumentException, before any network use. It then builds a params object in which
 * viewer_id and owner_id are both the given user ID, and calls a pushnotify.observer method. All
 * three calls share one WallResponseParser(8) instance, and each result is cast to Long. The
 * connection is owned here and released by close.
 */
package jp.oblato.api.client;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プッシュ通知関連のAPIに対するクライアント。
 */
public final class PushObserverClient {

    /** レスポンスの解析を担当します。 */
    private final WallResponseParser responseHandler = new WallResponseParser(8);

    /** 通信処理のためのクライアント。 */
    private final MixiApiClient connection;

    /**
     * インスタンスを構築します。
     *
     * @param client 通信処理のためのクライアント
     */
    public PushObserverClient(final MixiApiClient client) {
        this.connection = client;
    }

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
     * プッシュ通知のオブザーバーを作成します。
     *
     * @param userId       ユーザID
     * @param pushObserver プッシュ通知オブザーバー
     * @param pushToken    プッシュ通知トークン
     * @return オブザーバーID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException             ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException             リクエストの構築に失敗した場合
     * @throws MixiApiResponseException            サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException              サーバー内でエラーが発生した場合
     */
    public long createObserver(final String userId, final String pushObserver, final String pushToken)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // TextUtils.isEmpty treats null and "" alike, so either value in any of the three
        // arguments throws before a request is built.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pushObserver) || TextUtils.isEmpty(pushToken)) {
            throw new IllegalArgumentException();
        }

        final JSONObject param;
        try {
            param = new JSONObject();
            param.put("viewer_id", userId);
            param.put("owner_id", userId);
            // Creation always registers under the fcm service name.
            param.put("service_name", "fcm");
            param.put("observer_id", pushObserver);
            param.put("token", pushToken);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON");
        }
        // The result is cast to Long and unboxed, so the parser must return a non-null Long;
        // otherwise ClassCastException or NullPointerException follows.
        return (Long) this.connection.call("jp.oblato.pushnotify.observer.create", param, this.responseHandler);
    }

    /**
     * プッシュ通知のオブザーバーを削除します。
     *
     * @param userId       ユーザID
     * @param pushObserver プッシュ通知オブザーバー
     * @param isGcm        サービス名に gcm を使う場合は {@code true}
     * @return オブザーバーID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException             ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException             リクエストの構築に失敗した場合
     * @throws MixiApiResponseException            サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException              サーバー内でエラーが発生した場合
     */
    public long deleteObserver(final String userId, final String pushObserver, final boolean isGcm)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Deletion needs no token; only the user ID and the observer ID are checked.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pushObserver)) {
            throw new IllegalArgumentException();
        }

        final JSONObject param;
        try {
            param = new JSONObject();
            param.put("viewer_id", userId);
            param.put("owner_id", userId);
            // isGcm true sends service_name gcm, and false sends fcm.
            param.put("service_name", isGcm ? "gcm" : "fcm");
            param.put("observer_id", pushObserver);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON");
        }
        return (Long) this.connection.call("jp.oblato.pushnotify.observer.delete", param, this.responseHandler);
    }

    /**
     * プッシュ通知の設定を更新します。
     *
     * @param userId         ユーザID
     * @param pushObserver   プッシュ通知オブザーバー
     * @param configurations プッシュ通知の設定
     * @return オブザーバーID
     * @throws MixiApiInvalidRefreshTokenException 不正なリフレッシュトークンを指定した場合
     * @throws MixiApiNetworkException             ネットワーク関連の問題が原因でリクエストに失敗した場合
     * @throws MixiApiRequestException             リクエストの構築に失敗した場合
     * @throws MixiApiResponseException            サーバーが不正なレスポンスを返却した場合
     * @throws MixiApiServerException              サーバー内でエラーが発生した場合
     */
    public long updateConfigurations(final String userId, final String pushObserver, final HashMap<String, ?>
            configurations)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(pushObserver) || configurations == null) {
            // The message repeats the arguments, e.g. userId "" gives args userId:[]
            // deviceId:[obs1] configurations:[{}].
            throw new IllegalArgumentException("args userId:[" + userId + "] deviceId:["
                    + pushObserver + "] configurations:[" + configurations + "]");
        }

        final JSONObject param;
        try {
            param = new JSONObject();
            param.put("viewer_id", userId);
            param.put("owner_id", userId);
            param.put("service_name", "fcm");
            param.put("observer_id", pushObserver);
            final JSONObject values = new JSONObject();
            // Each map entry becomes a key of values, and org.json drops an entry whose value is
            // null, so {sound=true, badge=null} sends {"sound":true}. A null key or a non-finite
            // number throws JSONException, which is reported as MixiApiRequestException.
            for (final Map.Entry<String, ?> entry : configurations.entrySet()) {
                values.put(entry.getKey(), entry.getValue());
            }
            param.put("values", values);
        } catch (final JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing JSON");
        }
        // Same Long requirement as createObserver.
        return (Long) this.connection.call("jp.oblato.pushnotify.observer.updateConfigurations", param, this.responseHandler);
    }
}
