/*
 * A loader for the phone step of registration. fetch sends the register key, the number and the
 * country code as one JSON-RPC call and returns the server's Boolean. createClient supplies the
 * client, built from the device's HTTP client.
 */
package phone;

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
 * Checks the phone number for the country and has the server send the SMS PIN to it.
 * Registration runs before any account exists, so the client sends no token.
 */
public final class VerifyPhoneNumberLoader extends ApiRequestLoader<Boolean, MixiApiClient> {
    private final String registerKey;
    private final String phoneNumber;
    private final String countryCode;

    public VerifyPhoneNumberLoader(Context context, String registerKey, String phoneNumber, String countryCode) {
        super(context);
        this.registerKey = registerKey;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
    }

    @Override
    public final Boolean fetch(MixiApiClient client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The three values are passed on as given. The number and the country code travel as
        // separate params, so the number is not combined with the country code here.
        final ApiParams params = new ApiParams();
        params.put("register_key", registerKey);
        params.put("phone_number", phoneNumber);
        params.put("country_code", countryCode);
        // API exceptions are thrown up to ApiRequestLoader rather than handled here.
        return client.execute(JsonRpcRequestFactory.<Boolean>createRequestFromJson(
                "jp.oblato.registration.phoneNumber.verify", params.build(), Boolean.class));
    }

    @Override
    public final MixiApiClient createClient() {
        // Built with createWith and the device HTTP client, the same way as the password step.
        return MixiApiClientFactory.createWith(getContext(), DeviceInfo.getHttpClient());
    }
}
