/*
 * Finds out whether the viewer is a premium member with one JSON-RPC call. create builds a default
 * client from a Context, and the caller must close it. createRequest is static and builds the
 * request and its parser without needing an instance; getUserProperty runs that request on this
 * object's client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiUserProperty;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import fileutil.IoUtils;

import rpc.ApiConstants;

/**
 * 閲覧者のユーザー属性(プレミアム会員か)のAPIクライアント.
 */
public final class UserPropertyClient implements Closeable {

    /**
     * Closed quietly in close().
     */
    private final MixiApiClient client;

    /**
     * Private, so instances only come from create.
     */
    private UserPropertyClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 既定のアカウントのクライアントを作る。呼び出し側がcloseすること
     */
    public static UserPropertyClient create(final Context context) {
        return new UserPropertyClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * 閲覧者のユーザー属性を取得するリクエスト。result.is_premium が1またはtrueならプレミアム
     */
    public static JsonRpcRequest<MixiUserProperty> createRequest() throws MixiApiRequestException {
        return JsonRpcRequestFactory.createRequestFromJsonObject(ApiConstants.endpoint("user", "property.lookup"),
                new JSONObject(), json -> {
                    try {
                        final JSONObject result = json.getJSONObject("result");
                        final Object premium = result.opt("is_premium");
                        // A numeric is_premium counts as premium when it is not zero: 1 gives true
                        // and 0 gives false. Other values go through optBoolean, where a missing
                        // key gives false.
                        return new MixiUserProperty(premium instanceof Number
                                ? ((Number) premium).intValue() != 0 : result.optBoolean("is_premium"));
                    } catch (JSONException e) {
                        throw new MixiApiResponseException(e);
                    }
                });
    }

    public MixiUserProperty getUserProperty() throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return this.client.execute(createRequest());
    }

    @Override
    public void close() {
        // Closes quietly, so close() declares no IOException.
        IoUtils.closeQuietly(this.client);
    }
}
