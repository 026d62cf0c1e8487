package loaders;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FeedApiClient;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads one page of a member's feed of one resource type (voices or diaries) for the profile tabs.
 * The args come back as the result's extras.
 *
 * @param <T> the feed entity type of the resource type
 */
public final class ProfileFeedLoader<T extends MixiFeedEntity> extends ApiRequestLoader {

    private final FeedApiClient.FeedQuery query;
    private final ResourceType resourceType;

    public ProfileFeedLoader(Context context, FeedApiClient.FeedQuery query, ResourceType resourceType, Bundle args) {
        super(context, args);
        this.query = query;
        this.resourceType = resourceType;
    }

    public final ResourceType getResourceType() {
        return resourceType;
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return ((FeedApiClient) client).<T>find(resourceType, query);
    }

    @Override
    public final Closeable createClient() {
        return FeedApiClient.create(getContext());
    }
}
