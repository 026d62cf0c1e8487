/*
 * Fills one profile list row, shaped as a photo card, from an activity item. createHolder looks up
 * the row's views once, and onPostBindItem fills them on every bind: the actor's name and icon,
 * the title, the publish time, the target's type label, and the target's like and comment counts.
 * A tap on the card is handled by a click listener that carries the item's resource id and
 * activity. If the item has no resource id, the card gets no tap handler.
 */
package jp.oblato.android.profile.renderer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.stetho.R;

import java.util.Date;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileMixiActivityItem;
import jp.oblato.android.util.ActivityObjectTypeLabels;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.FeedDetailLauncher;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.MixiActivity;
import app.communication.ActivityClickListener;

public class ProfileActivityRenderer extends ProfileContentRenderer {
    /**
     * Keeps the views found once in createHolder, so each later bind reuses them without searching
     * the row again.
     */
    private static final class ActivityViewHolder extends AdapterItem.ItemViewHolder {
        CardView cardView;
        TextView commentCountView;
        TextView likeCountView;
        ImageView thumbnailView;
        TextView sourceView;
        TextView subtitleView;
        TextView timeView;
        TextView titleView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ContextHelper2 mEmojiAdapter;
    @Inject
    private ImageViewLoader mImageLoader;

    /**
     * Opens the detail screen for the given resource and activity, starting from the renderer's
     * activity.
     */
    public static void openFeedResource(ProfileActivityRenderer renderer, FeedResourceId resourceId, MixiActivity activity) {
        FeedDetailLauncher.launch(renderer.getActivity(), resourceId, activity);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_recent_post_feed_photo_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
        ActivityViewHolder holder = new ActivityViewHolder(itemView);
        // Each field is tied to one view id in the photo-row layout; if an id is missing,
        // findViewById returns null and the first bind fails on that field.
        holder.cardView = (CardView) itemView.findViewById(R.id.card);
        holder.thumbnailView = (ImageView) itemView.findViewById(R.id.profile_icon);
        holder.titleView = (TextView) itemView.findViewById(R.id.title);
        holder.subtitleView = (TextView) itemView.findViewById(R.id.nickname);
        holder.timeView = (TextView) itemView.findViewById(R.id.time);
        holder.sourceView = (TextView) itemView.findViewById(R.id.feed_type_label);
        holder.likeCountView = (TextView) itemView.findViewById(R.id.text_favorite_status);
        holder.commentCountView = (TextView) itemView.findViewById(R.id.text_comment_status);
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, final AdapterItem.ItemViewHolder holder, Object entity) {
        final ProfileContentItem item = (ProfileContentItem) entity;
        ActivityViewHolder activityHolder = (ActivityViewHolder) holder;

        // Only activity items are filled in; any other item leaves the recycled row showing
        // whatever an earlier bind set.
        if (item instanceof ProfileMixiActivityItem) {
            final ProfileMixiActivityItem activityItem = (ProfileMixiActivityItem) item;
            final MixiActivity activity = activityItem.getActivity();

            activityHolder.titleView.setText(activity.getTitle());

            // The publish value goes into java.util.Date, so it is taken as milliseconds since the
            // epoch before the helper formats it.
            String dateString = mDateStringHelper.getDateString(new Date(activity.getPublished()));
            activityHolder.timeView.setText(dateString);

            MixiActivity.ActivityObject object = activity.getActor();

            String name = object.getDisplayName();
            activityHolder.subtitleView.setText(name);

            // image
            MixiActivity.MediaLinkObject mediaLink = object.getMediaLink();
            // The options object is an inner instance of the injected loader, and the alternate
            // placeholder is chosen before load, so the icon request uses it.
            ImageViewLoader.DisplayOptions displayOptions = mImageLoader.new DisplayOptions();
            displayOptions.useAltPlaceholder();
            displayOptions.load(activityHolder.thumbnailView, mediaLink.getUrl());

            // topic
            MixiActivity.ActivityObject topicObject = activity.getTarget();
            // The source label comes from the target object's type, not the actor's, and is
            // resolved with the renderer's context.
            String source = ActivityObjectTypeLabels.getActivityObjectTypeLabel(
                    getContext2(),
                    topicObject.getType());
            activityHolder.sourceView.setText(source);

            int likeCount = topicObject.getLikesCount();
            TextView likeCountView = activityHolder.likeCountView;
            // A positive count is made VISIBLE again in case a recycled row had it hidden; zero or
            // less removes the view with GONE instead of showing 0. For example, 3 likes shows the
            // formatted label, and 0 hides it.
            if (likeCount > 0) {
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(getContext2().getString(R.string.favorite_status_label_without_displayed, topicObject.getLikesCount()));
            } else {
                likeCountView.setVisibility(View.GONE);
            }
            int commentCount = topicObject.getCommentsCount();
            TextView commentCountView = activityHolder.commentCountView;
            // Comments follow the same rule as likes.
            if (commentCount > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(getContext2().getString(R.string.comment_status_label, topicObject.getCommentsCount()));
            } else {
                commentCountView.setVisibility(View.GONE);
            }

            // open-link
            final FeedResourceId resourceId = activityItem.getResourceId();
            // The listener is set or cleared on every bind because cards are reused; without the
            // null branch, a row with no resource id would keep the previous row's tap target.
            if (resourceId != null) {
                ActivityClickListener onClickListener = new ActivityClickListener(this, 6, resourceId, activity);
                activityHolder.cardView.setOnClickListener(onClickListener);
            } else {
                activityHolder.cardView.setOnClickListener(null);
            }
        }
    }
}
