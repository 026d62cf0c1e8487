/*
 * Fetches timeline ad parameters for a content key through an ads client built on the default API
 * client of the given Context. Each fetch goes straight to the ads client without caching, and API
 * exceptions reach the caller. close closes the ads client, after which no more fetches should be
 * made.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.TimelineAdsClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiTimelineAdParams3;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * TimelineAdsClientを使用して、timelineの広告情報を取得するアダプタクラス。
 *
 */
public final class TimelineAdClient implements Closeable {

    /**
     * Created once in the constructor and owned by this adapter.
     */
    private TimelineAdsClient client;

    public TimelineAdClient(Context context) {
        MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(context);
        this.client = new TimelineAdsClient(mixiApiClient);
    }

    @Override
    public final void close() throws IOException {
        this.client.close();
    }

    public final MixiTimelineAdParams3 fetchTimelineAdParams(String contentKey) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // The content key is passed through unchanged, and whatever the ads client returns is
        // handed back without local checks.
        return this.client.fetchTimelineAds(contentKey);
    }

}
