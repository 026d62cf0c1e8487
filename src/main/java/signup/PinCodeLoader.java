package signup;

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
 * Sends one value of a registration step with the register key. The type says which: 0 the PIN
 * from the SMS, 1 the gender ("m", "f", "o", or "u" when skipped).
 * Registration runs before any account exists, so the client sends no token.
 */
public final class PinCodeLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    private final int type;
    private final String registerKey;
    private final String value;

    public PinCodeLoader(int type, Context context, String registerKey, String value) {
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
        if (type == 0) {
            params.put("pin_code", value);
            method = "jp.oblato.registration.pinCode.verify";
        } else {
            params.put("gender", value);
            method = "jp.oblato.registration.gender.set";
        }
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(method, params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
