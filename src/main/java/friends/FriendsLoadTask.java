/*
 * Loads timeline ad parameters for the relation type "friend". createClient supplies a
 * TimelineAdClient, and fetch casts its client argument to that class, so fetch depends on
 * receiving the client createClient made. The API exceptions declared on fetch propagate from the
 * client call to the caller.
 */
package friends;

import android.content.Context;

import app.api.loader.ApiRequestLoader;

import java.io.Closeable;

import jp.oblato.android.client.TimelineAdClient;
import jp.oblato.api.entity.MixiTimelineAdParams3;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * "friend" を指定してタイムライン広告パラメータを取得するタスク。
 *
 */
public final class FriendsLoadTask extends ApiRequestLoader {

    /**
     * Fixed relation type sent with every fetch.
     */
    private final String relationType = "friend";

    public FriendsLoadTask(Context context) {
        super(context);
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException,
            MixiApiServerException {
        // Wraps the client's result so the loader returns a single typed object.
        FriendsResult result = new FriendsResult();
        result.adParams = ((TimelineAdClient) client).fetchTimelineAdParams(relationType);
        return result;
    }

    @Override
    public final Closeable createClient() {
        return new TimelineAdClient(getContext());
    }


    /**
     * {@link FriendsLoadTask#fetch} の返り値。
     *
     */
    public static class FriendsResult {
        /**
         * Set by fetch to whatever fetchTimelineAdParams returns.
         */
        public MixiTimelineAdParams3 adParams;
    }


}
