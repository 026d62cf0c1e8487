/*
 * Sends the registration's birthday to the server as a JSON-RPC call and returns the server's
 * Boolean answer. fetch puts the register key and the birthday string into the parameters of
 * "jp.oblato.registration.birthday.set"; createClient builds the client from the loader's context
 * and DeviceInfo's HTTP client.
 */
package validation;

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
 * Sends the birthday of the registration, as the birthday screen formats it. The server refuses an age it does not accept.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class BirthdayValidationLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    private final String registerKey;
    private final String birthday;

    public BirthdayValidationLoader(Context context, String registerKey, String birthday) {
        super(context);
        this.registerKey = registerKey;
        this.birthday = birthday;
    }

    @Override
    public final Boolean fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        // The register key ties this step to the registration that the begin step opened.
        params.put("register_key", registerKey);
        // The birthday string is sent exactly as given; its format is not checked here.
        params.put("birthday", birthday);
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(
                "jp.oblato.registration.birthday.set", params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
