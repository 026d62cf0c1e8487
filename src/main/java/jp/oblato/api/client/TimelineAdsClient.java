/*
 * Fetches the ad insertion settings for one screen type, given by a content key, with a single
 * JSON-RPC call. The result is mapped to MixiTimelineAdParams3. close closes the wrapped client.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiTimelineAdParams3;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import rpc.ApiConstants;
import rpc.ApiParams;

/**
 * タイムラインに差し込む広告の情報のAPIクライアント.
 */
public final class TimelineAdsClient implements Closeable {

    /**
     * Owned by this object; closed in close().
     */
    private final MixiApiClient client;

    public TimelineAdsClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 画面の種類(contentKey)ごとの広告の差し込み情報を取得する。"result"は {ads: [...]}
     */
    public MixiTimelineAdParams3 fetchTimelineAds(final String contentKey) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        // The key is sent as "content_key"; no check is made for null or empty values here.
        params.put("content_key", contentKey);
        final JsonRpcRequest<MixiTimelineAdParams3> request = JsonRpcRequestFactory.createRequestFromJson(
                ApiConstants.endpoint("ad", "timeline.getParams"), params.build(), MixiTimelineAdParams3.class);
        return this.client.execute(request);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
