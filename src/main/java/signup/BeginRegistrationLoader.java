package signup;

import android.content.Context;

import app.api.loader.ApiRequestLoader;
import device.DeviceInfo;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import rpc.ApiParams;

/**
 * Begins a registration on the server. The result carries the register key that every later step
 * sends, and the country the phone number step starts with.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class BeginRegistrationLoader extends ApiRequestLoader<MixiBeginRegistration, MixiApiClient> {

    public BeginRegistrationLoader(Context context) {
        super(context);
    }

    @Override
    public final MixiBeginRegistration fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        return client.execute(JsonRpcRequestFactory.<MixiBeginRegistration>createRequestFromJson(
                "jp.oblato.registration.begin", params.build(), MixiBeginRegistration.class));
    }

    @Override
    public final MixiApiClient createClient() {
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
