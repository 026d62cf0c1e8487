/*
 * Keeps a review adapter and its header holder and, on click, hands both to
 * ReviewDetailAdapter.showRetry, which shows the progress area, hides the more button and asks the
 * manager for older comments.
 */
package review.detail;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final ReviewDetailAdapter adapter;
    public final ReviewDetailAdapter.ReviewViewHolder holder;

    public ReloadClickListener(ReviewDetailAdapter reviewDetailAdapter, ReviewDetailAdapter.ReviewViewHolder reviewViewHolder) {
        this.adapter = reviewDetailAdapter;
        this.holder = reviewViewHolder;
    }

    @Override
    public final void onClick(View view) {
        ReviewDetailAdapter.ReviewViewHolder holder = this.holder;
        ReviewDetailAdapter.showRetry(this.adapter, holder);
    }
}
