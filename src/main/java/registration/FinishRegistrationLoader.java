/*
 * Sends the key of the registration in progress to the finish method and returns the server's
 * reply, parsed as a MixiFinishRegistration. The client is built with createWith and the device
 * HTTP client instead of the default factory. The API exceptions that the call declares propagate
 * out of fetch.
 */
package registration;

import android.content.Context;

import app.api.loader.ApiRequestLoader;
import device.DeviceInfo;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFinishRegistration;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import rpc.ApiParams;

/**
 * Finishes the registration: the server creates the account from what the steps sent and returns its
 * first tokens.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class FinishRegistrationLoader extends ApiRequestLoader<MixiFinishRegistration, MixiApiClient> {
    /**
     * Names the registration on the server; it is the only parameter the finish call sends.
     */
    private final String registerKey;

    public FinishRegistrationLoader(Context context, String registerKey) {
        super(context);
        this.registerKey = registerKey;
    }

    @Override
    public final MixiFinishRegistration fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        // ApiParams leaves out a null value, so a null key would send the request with no
        // register_key at all.
        params.put("register_key", registerKey);
        return client.execute(JsonRpcRequestFactory.<MixiFinishRegistration>createRequestFromJson(
                "jp.oblato.registration.finish", params.build(), MixiFinishRegistration.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
