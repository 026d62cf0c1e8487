/*
 * Loader that sends a wall deletion: createClient builds a WallApiClient from the default client
 * for the loader's context, and fetch passes the target request fixed at construction to
 * deleteEntries, returning its result.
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
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class WallRequestLoader extends ApiRequestLoader {
	
	/** リクエスト */
	private final WallApiClient.WallTargetRequest mRequest;

	/** コンストラクタ */
    public WallRequestLoader(@NonNull Context context, WallApiClient.WallTargetRequest request, @Nullable Bundle args) {
        super(context, args);
        mRequest = request;
    }

    /**
     * Casts the client to WallApiClient, which is what createClient returns. Any other client
     * type throws ClassCastException.
     */
    @Nullable
	@Override
	public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
		return ((WallApiClient) client).deleteEntries(mRequest);
	}


	@NonNull
	@Override
	public final Closeable createClient() {
		// Each call builds a new client wrapping the default API client for getContext().
		return new WallApiClient(MixiApiClientFactory.createDefault(getContext()));
	}
}
