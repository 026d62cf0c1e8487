/*
 * Loader that fetches a wall timeline: createClient builds a WallApiClient from the default client
 * for the loader's context, and fetch passes the request fixed at construction to findTimeline.
 * The same request object is sent on every fetch.
 */
package app.wall;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;

import jp.oblato.api.client.WallApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class WallPostRequestLoader extends ApiRequestLoader {
	
	/** リクエスト */
	private final WallApiClient.WallTimelineRequest mRequest;

	/** コンストラクタ */
    public WallPostRequestLoader(@NonNull Context context, WallApiClient.WallTimelineRequest request, @Nullable Bundle args) {
        super(context, args);
        mRequest = request;
    }

    /**
     * Casts the client to WallApiClient, which is what createClient returns. The result of
     * findTimeline is returned unchanged and may be null.
     */
    @Nullable
	@Override
	public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
		return ((WallApiClient) client).findTimeline(mRequest);
	}


	@NonNull
	@Override
	public final Closeable createClient() {
		// A new client is built on each call, wrapping the default API client for getContext().
		return new WallApiClient(MixiApiClientFactory.createDefault(getContext()));
	}
}
