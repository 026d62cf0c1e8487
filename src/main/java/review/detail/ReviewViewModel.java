/*
 * Adds to FeedCommentViewModel a LiveData holding the review entity, which ReviewDetailManager
 * reads in bind and writes in save; setValue must be called on the main thread.
 */
package review.detail;

import androidx.lifecycle.MutableLiveData;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiReviewEntity;

public class ReviewViewModel extends FeedCommentViewModel {

    private final MutableLiveData<MixiReviewEntity> review = new MutableLiveData<>();

    public final MutableLiveData<MixiReviewEntity> getReview() {
        return this.review;
    }

    public final void setReview(MixiReviewEntity entity) {
        this.review.setValue(entity);
    }
}
