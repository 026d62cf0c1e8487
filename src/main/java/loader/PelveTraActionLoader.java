/*
 * API loader that performs an action on one feed entity under a filter. createClient builds a
 * PelveTraHelper client, and fetch casts that client back and returns the result of performAction,
 * called with the entity and filter given at construction.
 */
package loader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.ApiRequestLoader;
import pelvetra.PelveTraHelper;

public final class PelveTraActionLoader extends ApiRequestLoader {

    /**
     * The entity and filter are final, so each different action needs a new loader instance.
     */
    private final PelveTraFeedEntity feedEntity;

    private final PelveTraFilter filter;

    public PelveTraActionLoader(Context context, Bundle args,
                                    PelveTraFeedEntity feedEntity, PelveTraFilter filter) {
        // The args bundle goes to ApiRequestLoader unchanged; this class never reads it.
        super(context, args);
        this.feedEntity = feedEntity;
        this.filter = filter;
    }

    /**
     * This expects createClient to produce a PelveTraHelper. Any other client type fails here
     * with ClassCastException.
     */
    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return ((PelveTraHelper) client).performAction(feedEntity, filter);
    }

    @Override
    public Closeable createClient() {
        return PelveTraHelper.createClient(getContext());
    }
}
