/*
 * Makes one push-observer call off the main thread for the observer "ocean". With no
 * configurations it creates the observer, and with configurations it updates them.
 * CreateOceanObserverCallbacks passes null, while the update callbacks pass a one-entry map. Any
 * of the six listed API failures is logged and turns into a null result, and the client is closed
 * in all cases.
 */
package jp.oblato.android.app.message.service;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.api.client.PushObserverClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Creates the user's "ocean" observer (no configurations) or updates its configurations through
 * the push-observer API; null when the call fails.
 */
class OceanObserverLoader extends BaseLoader<Long> {

    static final String OBSERVER_ID = "ocean";

    private final String userId;

    /**
     * Null chooses creation; a non-null map is sent as the observer's new configurations.
     */
    private final HashMap<String, ?> configurations;

    OceanObserverLoader(Context context, String userId, HashMap<String, ?> configurations) {
        super(context);
        this.userId = userId;
        this.configurations = configurations;
    }

    @Override
    public Long loadInBackground() {
        MixiApiClient client = null;
        try {
            client = MixiApiClientFactory.createDefault(getContext());
            PushObserverClient observers = new PushObserverClient(client);
            return configurations == null
                    ? observers.createObserver(userId, OBSERVER_ID, "xmpp")
                    : observers.updateConfigurations(userId, OBSERVER_ID, configurations);
        } catch (MixiApiAccountNotFoundException | MixiApiInvalidRefreshTokenException
                | MixiApiNetworkException | MixiApiRequestException | MixiApiResponseException
                | MixiApiServerException e) {
            // Only these API exceptions are caught; any other exception leaves loadInBackground.
            Log.w("OceanObserverLoader", e.toString());
            return null;
        } finally {
            // Runs with a null client too, when createDefault itself failed.
            IoUtils.closeQuietly(client);
        }
    }
}
