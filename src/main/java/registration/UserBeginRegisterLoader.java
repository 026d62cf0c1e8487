package registration;

import android.content.Context;
import android.os.Bundle;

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
 * Sends the email address of the registration; the server then mails the confirmation link to it.
 * The args come back as the result's extras. Type 1 is the only one the screens use.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class UserBeginRegisterLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    private final String registerKey;
    private final String email;
    private final int type;

    public UserBeginRegisterLoader(Context context, Bundle args, String registerKey, String email, int type) {
        super(context, args);
        this.registerKey = registerKey;
        this.email = email;
        this.type = type;
    }

    @Override
    public final Boolean fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        params.put("register_key", registerKey);
        params.put("email", email);
        params.put("type", type);
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(
                "jp.oblato.registration.email.set", params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
