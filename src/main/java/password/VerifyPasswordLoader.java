/*
 * A loader for one registration step. fetch puts the register key and the chosen password into
 * JSON-RPC params and returns the Boolean the server answers. createClient builds the client that
 * fetch runs on from the device's HTTP client.
 */
package password;

import android.content.Context;

import app.api.loader.ApiRequestLoader;
import device.DeviceInfo;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;

import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import rpc.ApiParams;

/**
 * Sends the chosen password for the registration. The server refuses a password it does not accept.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class VerifyPasswordLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    private final String registerKey;
    private final String password;

    public VerifyPasswordLoader(Context context, String registerKey, String password) {
        super(context);
        this.registerKey = registerKey;
        this.password = password;
    }

    @Override
    public final Boolean fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Neither value is checked here; both go into the params exactly as the constructor
        // received them.
        final ApiParams params = new ApiParams();
        params.put("register_key", registerKey);
        params.put("password", password);
        // The API exceptions are not caught here; they pass up to ApiRequestLoader.
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(
                "jp.oblato.registration.password.set", params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        // Uses createWith and the shared device HTTP client rather than createDefault.
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
