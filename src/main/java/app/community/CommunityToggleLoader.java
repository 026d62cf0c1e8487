/*
 * Adds or removes an interest mark on a community target as an ApiRequestLoader; toggleValue fixes
 * the direction at construction. createClient supplies a CommunityEventClient over the default
 * MixiApiClient, and fetch calls either createInterest or deleteInterest on it.
 */
package app.community;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.io.Closeable;

import jp.oblato.api.client.community.CommunityEventClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.ApiRequestLoader;

public final class CommunityToggleLoader extends ApiRequestLoader {
	private final String accountId;
	private final boolean toggleValue;
	private final String targetId;

	public CommunityToggleLoader(FragmentActivity activity, Bundle bundle,
			String accountId, String targetId, boolean toggleValue) {
		super(activity, bundle);
		this.accountId = accountId;
		this.targetId = targetId;
		this.toggleValue = toggleValue;
	}

	@Override
	public final Object fetch(Closeable closeable) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException{
		// The cast fails with ClassCastException unless the Closeable is a CommunityEventClient.
		CommunityEventClient client = (CommunityEventClient) closeable;
		String accountId = this.accountId;
		boolean toggleValue = this.toggleValue;
		String targetId = this.targetId;
		// A toggleValue of true calls createInterest(accountId, targetId); false calls
		// deleteInterest with the same ids. Either result is returned as is.
		if (toggleValue)
			return client.createInterest(accountId, targetId);
		return client.deleteInterest(accountId, targetId);
	}

	@Override
	public final Closeable createClient() {
		MixiApiClient client = MixiApiClientFactory
				.createDefault(getContext());
		CommunityEventClient eventClient = new CommunityEventClient(client);
		return eventClient;
	}
}
