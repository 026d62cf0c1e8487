/*
 * Deletes one feed resource. Only when the API reports success does it send an EntityDeleteEvent
 * with that resource's key. The FeedResourceId is split into type, owner id and entry id at
 * construction and rebuilt from those parts for the event.
 */
package app.api.loader;

import userevent.EntityDeleteEvent;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FeedApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class ResourceDeleteLoader extends ApiRequestLoader {

	private final ResourceType resourceType;
	private final String resourceId;
	private final String itemId;

	public ResourceDeleteLoader(final Context context, final FeedResourceId resourceId) {
		super(context);
		resourceType = resourceId.getResourceType();
		// Despite its name, this field holds the owner id, not the whole identifier.
		this.resourceId = resourceId.getOwnerId();
		itemId = resourceId.getEntryId();
	}

	@Override
	public Object fetch(final Closeable client)
			throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
			MixiApiResponseException, MixiApiServerException {
		final FeedApiClient feedApiClient = (FeedApiClient) client;
		final boolean result = feedApiClient.delete(resourceType, resourceId, itemId);
		// A false result sends no event and is returned as it is.
		if (result) {
			final FeedResourceId id = new FeedResourceId(resourceType, resourceId, itemId);
			EntityDeleteEvent.send(getContext(), id.getResourceKey());
		}
		return result;
	}

	@Override
	public Closeable createClient() {
		return FeedApiClient.create(getContext());
	}
}
