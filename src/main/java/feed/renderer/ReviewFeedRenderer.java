/*
 * Renders a review entry as a row with body text, the reviewed item's title, a star string, an
 * optional image, and a container linking to the item's permalink. Card and comment taps open the
 * review detail screen through openReview, with isSelect set only for comments. A container tap
 * goes to openReviewLink instead. Before bindActions draws the comment and feedback controls,
 * onPostBindItem copies comments and feedback from the attached objects when the object itself has
 * none.
 */
package feed.renderer;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.stetho.R;

import app.feed.view.AdapterItem;
import app.pelvetra.FeedEntityUtils;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.review.ReviewEntryDetailActivity;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.FeedImage;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.entity.pelvetra.object.ReviewFeedObject;

public class ReviewFeedRenderer extends PelveTraFeedRenderer {

    /**
     * Passes the link to LinkOpener.openDeepLinkOrUrl with PELVETRA_FEED as the analytics source.
     */
    public static void openReviewLink(ReviewFeedRenderer reviewFeedRenderer, String permalink) {
    	Uri link = Uri.parse(permalink);
		if (link != null) {
			LinkOpener.openDeepLinkOrUrl(reviewFeedRenderer.getActivity(), link, 0, MixiAnalyticFrom.PELVETRA_FEED, null, null);
		}
	}

	static final class ReviewFeedViewHolder extends FeedViewHolder {
		TextView body;
		TextView title;
		TextView ratingStars;
		ImageView image;
		RelativeLayout container;

		public ReviewFeedViewHolder(View itemView) {
			super(itemView);
		}
	}

    @Override
    protected final @LayoutRes int getLayoutResId() {
        return R.layout.pelvetra_review_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
		ReviewFeedViewHolder holder = new ReviewFeedViewHolder(itemView);
        holder.body = (TextView) itemView.findViewById(R.id.message);
        holder.title = (TextView) itemView.findViewById(R.id.review_title);
        holder.image = (ImageView) itemView.findViewById(R.id.imageview);
        holder.container = (RelativeLayout) itemView.findViewById(R.id.container);
        holder.ratingStars = (TextView) itemView.findViewById(R.id.review_rating_stars);
		return holder;
    };

	@Override
	protected final void onCommentClick(PelveTraFeedEntity feedItem) {
        openReview(feedItem, true);
		
	}

	@Override
	protected final void onCardClick(PelveTraFeedEntity feedItem) {

        openReview(feedItem, false);
	}

	@Override
	protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder holder, PelveTraFeedEntity feedItem) {
        super.onPostBindItem(position, holder, feedItem);

        final ReviewFeedObject object = (ReviewFeedObject) feedItem.getObject();
        final ReviewFeedViewHolder reviewFeedViewHolder = (ReviewFeedViewHolder) holder;

        reviewFeedViewHolder.body.setText(getContentHelper().toSpanned(object.getBody(), false));
        
        final String title = object.getReference().getTitle();
        reviewFeedViewHolder.title.setText(title);
        
        final float rate = object.getReference().getRating();
        int rateRounded = Math.round(rate); // round to the nearest number
        // Example of the rounding: 3.5 gives four stars, 2.4 gives two, and zero or a negative
        // rating leaves the string empty.
        String stars = "";
        for (int i = 0; i < rateRounded; i++) {
        	stars += "★";
        }
        reviewFeedViewHolder.ratingStars.setText(stars);
        
        final FeedImage image = object.getReference().getImage();
        final ImageView imageView = reviewFeedViewHolder.image;
        // A missing image clears and hides the view, so a reused row does not show the previous
        // review's picture.
        if (image != null) {
        	getImageLoader().load(imageView, object.getReference().getImage().getSrc());
        	imageView.setVisibility(View.VISIBLE);
        } else {
        	imageView.setImageBitmap(null);
        	imageView.setVisibility(View.GONE);
        }
        
        final String permalink = object.getReference().getPermalink();

        final RelativeLayout container = reviewFeedViewHolder.container;
        // Without a permalink the container loses both its listener and its clickability.
        if (permalink != null) {
			container.setOnClickListener(v -> openReviewLink(this, permalink));
        } else {
        	container.setOnClickListener(null);
        	container.setClickable(false);
        }

        // Copies comments and feedback only when they are missing, and writes them into the
        // entity's object, so later binds of the same item skip this step. It must run before
        // bindActions.
        if (object.getComments() == null) {
        	object.setComments(object.getAttachedObjects().getComments());
        }
        if (object.getFeedback() == null) {
            object.setFeedback(object.getAttachedObjects().getFeedback());
        }
        bindActions(reviewFeedViewHolder, feedItem, false);
	}

	@Override
	public final boolean canComment(PelveTraFeedEntity feedItem) {
        return true;
	}

	@Override
	public final boolean canFeedback(PelveTraFeedEntity feedItem) {
        return true;
	}

    /**
     * Returns quietly when the entity has no resource object. A resource id that cannot be parsed
     * is logged and no screen opens.
     */
    private void openReview(PelveTraFeedEntity feedItem, boolean isSelect) {
    	final ResourceFeedObject object = FeedEntityUtils.getResourceObject(feedItem);
    	if (object == null) return;

        FeedResourceId feedResourceId;
        try {
            feedResourceId = FeedResourceId.parse(object.getResourceId());
            getContext2().startActivity(ReviewEntryDetailActivity.createIntent(
                    getContext2(), feedResourceId, isSelect));
        } catch (ResourceIdFormatException e) {
            Log.e("ReviewEntryDetailActivity", "feedResourceId invalid");
        }
    }
}
