/*
 * Fetches the account group information through the ApiRequestLoader contract. createClient builds
 * an AccountGroupApi from the default client factory, and fetch casts the Closeable it is given to
 * AccountGroupApi. Both methods therefore have to agree on that client type.
 */
package app.loader2;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.api.client.AccountGroupApi;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.ApiRequestLoader;

public final class MixiClientLoader extends ApiRequestLoader {

    public MixiClientLoader(final Context context, final Bundle bundle) {
        super(context, bundle);
    }

    /**
     * The listed API exceptions are declared rather than caught, so they propagate to whatever
     * calls fetch.
     */
    @Override
    public final Object fetch(final Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        return ((AccountGroupApi) closeable).getAccountGroupInfo();
    }

    @Override
    public final Closeable createClient() {
        return new AccountGroupApi(MixiApiClientFactory.createDefault(getContext()));
    }
}
