package registration;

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
 * Checks a value of the registration on the server. The type says which: 1 the invite key of the
 * link in the confirmation mail, 2 the nickname. The result is true when the server accepts it.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class CheckEmailVerificationLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    private final int type;
    private final String registerKey;
    private final String value;

    public CheckEmailVerificationLoader(int type, Context context, String registerKey, String value) {
        super(context);
        this.type = type;
        this.registerKey = registerKey;
        this.value = value;
    }

    @Override
    public final Boolean fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        params.put("register_key", registerKey);
        final String method;
        if (type == 1) {
            params.put("invite_key", value);
            method = "jp.oblato.registration.email.verify";
        } else {
            params.put("nickname", value);
            method = "jp.oblato.registration.nickname.check";
        }
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(method, params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
