/*
 * Loads one of two values for a string key in the background, chosen by mode: the login
 * continuation message or a message thread's notify setting. Each branch opens its own API client
 * and closes it in finally, whether the call succeeds or throws. Listed API failures are logged
 * and turned into a null result, so callers must handle null and cast the result according to the
 * mode.
 */
package app.loader2;

import android.content.Context;
import android.util.Log;

import jp.oblato.android.client.MessageClient;
import jp.oblato.api.client.LoginContinuationClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.BaseLoader;

import fileutil.IoUtils;

import org.json.JSONException;

public final class MixiApiLoader extends BaseLoader {
    /**
     * Passed unchanged as the only argument of whichever API call the mode selects.
     */
    private final String value;
    public final int mode;

    public MixiApiLoader(Context context, String value, int mode) {
        super(context);
        this.mode = mode;
        this.value = value;
    }

    /**
     * Wraps the factory's default client for the loader's context. The caller owns the returned
     * client and must close it.
     */
    private LoginContinuationClient createApiClient() {
        return new LoginContinuationClient(MixiApiClientFactory.createDefault(getContext()));
    }

    // Mode 0 loads the login continuation message, otherwise the thread notify setting; null on failure.
    @Override
    public final Object loadInBackground() {
        switch (this.mode) {
            case 0:
                // Declared before the try so the finally block can reach it even when creation or
                // the call throws.
                LoginContinuationClient loginContinuationClient = null;
                try {
                    loginContinuationClient = createApiClient();
                    return loginContinuationClient.getLoginContinuationMessage(this.value);
                } catch (MixiApiRequestException | MixiApiAccountNotFoundException | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException | MixiApiNetworkException e) {
                    Log.e("b", "getLoginContinuationMessage fail", e);
                    return null;
                } finally {
                    IoUtils.closeQuietly(loginContinuationClient);
                }
            // Every mode other than 0 takes this branch, not just 1. This is also the only branch
            // that catches JSONException.
            default:
                MessageClient messageClient = null;
                try {
                    messageClient = new MessageClient(getContext());
                    return messageClient.getThreadNotifySetting(this.value);
                } catch (MixiApiAccountNotFoundException | MixiApiRequestException | JSONException | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException | MixiApiNetworkException e2) {
                    Log.e("b", e2.toString(), e2);
                    return null;
                } finally {
                    IoUtils.closeQuietly(messageClient);
                }
        }
    }
}
