/*
 * Loads an access token on a background thread with the default API client and keeps the last one
 * delivered. A restart delivers that cached token at once and reloads only when nothing is cached
 * or content has changed. An account-not-found, invalid-refresh-token or network failure makes the
 * load return null.
 */
package app.api.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;

import fileutil.IoUtils;

public final class AccessTokenLoader extends AsyncTaskLoader {

	private String token;

	public AccessTokenLoader(final Context context) {
		super(context);
	}

	@Override
	public void deliverResult(Object data) {
		token = (String) data;
		super.deliverResult(token);
	}

	@Override
	public Object loadInBackground() {
		MixiApiClient client = null;
		try {
			client = MixiApiClientFactory.createDefault(getContext());
			// The false flag is passed straight to the client library, which decides what it
			// selects.
			final String token = client.getAccessToken(false);
			return token;
		} catch (MixiApiAccountNotFoundException
				| MixiApiInvalidRefreshTokenException
				| MixiApiNetworkException ignored) {
		} finally {
			// Runs on both the success and failure paths, so the client is closed even when
			// getAccessToken throws.
			IoUtils.close(client);
		}
		return null;
	}

	@Override
	protected void onReset() {
		// Clearing the cache makes the next onStartLoading force a fresh load instead of
		// delivering a stale token.
		token = null;
	}

	@Override
	protected void onStartLoading() {
		if (token != null) {
			deliverResult(token);
		}
		// A null token, including one left by a failed earlier load, always triggers a new
		// background load.
		if (token == null || takeContentChanged()) {
			forceLoad();
		}
	}
}
