/*
 * Adds one relation name for the viewer through MemberIntroductionApi. createClient builds the API
 * client, and fetch casts the Closeable back to that type and returns whatever addRelation returns
 * as the load result; the declared API exceptions propagate out of fetch.
 */
package introductionloader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.MemberIntroductionApi;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Adds a relation name for the viewer. The args come back as the result's extras.
 */
public final class RelationAddLoader extends ApiRequestLoader {

    private final String relationName;

    public RelationAddLoader(Context context, String relationName, Bundle args) {
        // The args bundle goes to the base class; only the relation name is kept here for fetch.
        super(context, args);
        this.relationName = relationName;
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return ((MemberIntroductionApi) client).addRelation(relationName);
    }

    @Override
    public final Closeable createClient() {
        return MemberIntroductionApi.create(getContext());
    }
}
