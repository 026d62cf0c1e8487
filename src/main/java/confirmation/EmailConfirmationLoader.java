/*
 * Asks the server, in a single JSON-RPC call, to resend the registration confirmation mail for a
 * register key, and returns the server's Boolean answer as the loader result. The client is built
 * from the shared HTTP client of DeviceInfo rather than the default factory.
 */
package confirmation;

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
 * Has the server send the confirmation mail to the address of the registration again.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class EmailConfirmationLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    /**
     * Identifies the pending registration to the server; it is the only parameter of the call.
     */
    private final String registerKey;

    public EmailConfirmationLoader(Context context, String registerKey) {
        super(context);
        this.registerKey = registerKey;
    }

    @Override
    public final Boolean fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        params.put("register_key", registerKey);
        // The call's result is parsed as a Boolean and returned as is, so the loader result is
        // whatever the server reports.
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(
                "jp.oblato.registration.email.resendConfirmation", params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
