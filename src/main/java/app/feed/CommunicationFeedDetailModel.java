/*
 * Links a CommunityFeedViewModel with the comment model of the communication feed detail screen;
 * @ContextSingleton gives one instance per context. bind initialises the base model with the feed
 * ids and footprint request, then copies the view model's current feed, comments, block status,
 * loaded flag and has-more flag into it. pushToViewModel copies them back, so bind must run first,
 * since it sets the viewModel field.
 */
package app.feed;

import android.os.Build;

import androidx.loader.app.LoaderManager;

import app.communication.CommunityFeedViewModel;
import jp.oblato.android.app.platformfeed.ui.CommunicationEntryDetailActivity;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.pelvetra.MixiCommunicationFeedEntity;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class CommunicationFeedDetailModel extends FeedCommentModel<MixiCommunicationFeedEntity> {

    CommunityFeedViewModel viewModel;

    public final void bind(CommunityFeedViewModel viewModel, CommunicationEntryDetailActivity activity, LoaderManager lifecycle,
                           String feedResourceId, String feedResourceUri, MixiFootprintApiClient.PostFootprintRequest postFootprintRequest) {
        initialize(activity, lifecycle, ResourceType.APPLICATION_COMMUNICATION_FEED, feedResourceId, feedResourceUri, postFootprintRequest);
        this.viewModel = viewModel;

        setFeedEntity(viewModel.getFeed().getValue());
        setComments(viewModel.getCommentsLiveData().getValue());
        setAccessBlockStatus(viewModel.getAccessBlockStatusLiveData().getValue());
        Boolean isLoaded = viewModel.getLoadedLiveData().getValue();
        // Either branch turns a null LiveData value into false.
        setLoaded(Build.VERSION.SDK_INT < 30 ? (isLoaded != null && isLoaded) : (isLoaded != null ? isLoaded : false));
        Boolean hasMore = viewModel.getHasMoreLiveData().getValue();
        setHasMore(Build.VERSION.SDK_INT < 30 ? (hasMore != null && hasMore) : (hasMore != null ? hasMore : false));
    }

    /**
     * Push model's changes to view model
     */
    public final void pushToViewModel() {
        // Writes all five values back to the view model, whether or not they changed.
        viewModel.setFeed(getFeedEntity());
        viewModel.setComments(getComments());
        viewModel.setAccessBlockStatus(getAccessBlockStatus());
        viewModel.setLoaded(isLoaded());
        viewModel.setHasMore(isHasMore());
    }
}
