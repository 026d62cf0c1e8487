package review.detail;

import androidx.lifecycle.u_2;

import jp.oblato.android.common.model.FeedCommentViewModel;
import jp.oblato.api.entity.pelvetra.MixiReviewEntity;

/**
 * Holder for the review that ReviewDetailManager.save writes and ReviewDetailManager.bind reads
 * back.
 */
public class ReviewViewModel extends FeedCommentViewModel {

    private final u_2<MixiReviewEntity> review = new u_2<>();

    public final u_2<MixiReviewEntity> getReview() {
        return this.review;
    }

    public final void setReview(MixiReviewEntity entity) {
        this.review.n(entity);
    }
}
