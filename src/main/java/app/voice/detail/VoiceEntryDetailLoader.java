/*
 * Connects the comment-feed model for one voice post to a VoiceEntryViewModel. bindEntry sets up
 * the model for a VOICE resource and copies in the entity, comments, access-block status and the
 * loaded and has-more flags from the view model's LiveData. saveToState writes the same five
 * values back. bindEntry must run first, because saveToState uses the view model that bindEntry
 * stores.
 */
package app.voice.detail;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import voice.VoiceEntryViewModel;

import roboguice.inject.ContextSingleton;

/**
 * ボイス詳細の投稿とコメントを読み込むLoader
 */
@ContextSingleton
public class VoiceEntryDetailLoader extends FeedCommentModel<MixiVoiceEntity> {

    private VoiceEntryViewModel viewModel;

    public final void bindEntry(final VoiceEntryViewModel viewModel, final VoiceEntryDetailActivity activity, final LoaderManager manager, final String communityId,
                                @NonNull final String resourceId, @Nullable final MixiFootprintApiClient.PostFootprintRequest request) {
        initialize(activity, manager, ResourceType.VOICE, communityId, resourceId, request);
        this.viewModel = viewModel;
        // getValue() may still be null before the view model has any data; those values are passed
        // on as they are.
        setFeedEntity(viewModel.getVoiceEntity().getValue());
        setComments(this.viewModel.getCommentsLiveData().getValue());
        setAccessBlockStatus(this.viewModel.getAccessBlockStatusLiveData().getValue());
        final Boolean loaded = this.viewModel.getLoadedLiveData().getValue();
        final Boolean hasMore = this.viewModel.getHasMoreLiveData().getValue();
        // Both branches turn null into false and keep true and false unchanged. For example,
        // loaded null gives false and hasMore TRUE gives true, on any SDK level.
        if (Build.VERSION.SDK_INT >= 30) {
            setLoaded(loaded == null ? Boolean.FALSE : loaded);
            setHasMore(hasMore == null ? Boolean.FALSE : hasMore);
        } else {
            setLoaded(loaded != null && loaded);
            setHasMore(hasMore != null && hasMore);
        }
    }

    /**
     * Call this before the activity is torn down, so the next bindEntry restores the current
     * entity, comments and paging flags instead of starting empty.
     */
    public final void saveToState() {
        this.viewModel.setVoiceEntity(this.getFeedEntity());
        this.viewModel.setComments(this.getComments());
        this.viewModel.setAccessBlockStatus(this.getAccessBlockStatus());
        this.viewModel.setLoaded(this.isLoaded());
        this.viewModel.setHasMore(this.isHasMore());
    }
}
