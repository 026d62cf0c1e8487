/*
 * Keeps one review's detail state, meaning the review, comments, access block status and loaded
 * and hasMore flags, and moves it to and from a ReviewViewModel. bind initializes the base model
 * for a REVIEW resource and restores the stored values; save writes the current values back. save
 * uses the view model kept by bind, so bind must run first. Roboguice keeps one instance per
 * context.
 */
package review.detail;

import androidx.loader.app.LoaderManager;
import android.os.Build;

import java.util.Collections;
import java.util.List;

import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.common.model.FeedCommentModel;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.entity.pelvetra.MixiReviewEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ReviewDetailManager extends FeedCommentModel<MixiReviewEntity> {
    private ReviewViewModel viewModel;

    // Comments are shown in reverse order
    @Override
    protected final List<MixiCommentEntity> filterComments(List<MixiCommentEntity> comments) {
        // Reverses the given list in place and returns that same list, so the caller's list is
        // changed too: [a, b, c] becomes [c, b, a].
        Collections.reverse(comments);
        return comments;
    }

    public final void bind(ReviewViewModel viewModel, ReviewEntryDetailActivity activity, LoaderManager loaderManager, String accountId, String resourceId, MixiFootprintApiClient.PostFootprintRequest request) {
        initialize(activity, loaderManager, ResourceType.REVIEW, accountId, resourceId, request);
        this.viewModel = viewModel;
        // Values may be null before anything was saved; both flags below then fall back to false.
        setFeedEntity(viewModel.getReview().getValue());
        setComments(viewModel.getCommentsLiveData().getValue());
        setAccessBlockStatus(viewModel.getAccessBlockStatusLiveData().getValue());
        Boolean loaded = viewModel.getLoadedLiveData().getValue();
        Boolean hasMore = viewModel.getHasMoreLiveData().getValue();
        // Both branches give the same result: a null flag becomes false, otherwise the stored
        // value is used.
        if (Build.VERSION.SDK_INT >= 30) {
            setLoaded(loaded == null ? Boolean.FALSE : loaded);
            setHasMore(hasMore == null ? Boolean.FALSE : hasMore);
        } else {
            setLoaded(loaded != null ? loaded.booleanValue() : false);
            setHasMore(hasMore != null ? hasMore.booleanValue() : false);
        }
    }

    /**
     * Mirror of bind: the current state is copied into the view model so a later bind can restore
     * it.
     */
    public final void save() {
        this.viewModel.setReview(getFeedEntity());
        this.viewModel.setComments(getComments());
        this.viewModel.setAccessBlockStatus(getAccessBlockStatus());
        this.viewModel.setLoaded(isLoaded());
        this.viewModel.setHasMore(isHasMore());
    }
}
