/*
 * Asks the feature.activation.find JSON-RPC method whether one feature is enabled for the default
 * account. fetchFeatureActivation sends the identifier's key and runs the request on the wrapped
 * MixiApiClient. It builds a MixiFeatureActivation from that same key and the enabled flag. close
 * passes through to the client.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.featureactivation.entity.MixiFeatureActivation;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.featureactivation.FeatureActivationIdentifier;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONObject;

import rpc.ApiConstants;
import rpc.ApiParams;

/**
 * Asks the server whether a feature of the app is turned on.
 */
public final class FeatureActivationApiClient implements Closeable {
    private final MixiApiClient apiClient;

    FeatureActivationApiClient(final MixiApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public static FeatureActivationApiClient create(final Context context) throws MixiApiAccountNotFoundException {
        return new FeatureActivationApiClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * 機能の有効無効を取得します。
     *
     * @param identifier 機能
     * @return 有効無効。result に enabled が無いときは無効
     */
    public MixiFeatureActivation fetchFeatureActivation(final FeatureActivationIdentifier identifier) {
        final ApiParams params = new ApiParams();
        // The key is both the request parameter and the id in the returned object, so the result
        // names the feature that was asked about.
        params.put("identifier", identifier.getKey());
        return apiClient.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                ApiConstants.endpoint("feature", "activation.find"), params.build(),
                json -> {
                    final JSONObject result = json.optJSONObject("result");
                    // A missing result is an error, while a missing enabled flag only means the
                    // feature is disabled.
                    if (result == null) {
                        throw new MixiApiResponseException("no result");
                    }
                    // optBoolean with a false default makes an absent or unreadable enabled value
                    // read as disabled.
                    return new MixiFeatureActivation(identifier.getKey(), result.optBoolean("enabled", false));
                }));
    }

    @Override
    public void close() throws IOException {
        apiClient.close();
    }
}
