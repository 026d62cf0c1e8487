/*
 * Fills one activity-feed card on the profile screen. createHolder looks up the card's subviews
 * once, and onPostBindItem then copies the item's activity into them: title, relative publish
 * time, actor name and avatar, a label for the target's type, and comment and like counters. Only
 * ProfileMixiActivityItem instances are bound, so any other content item leaves the holder exactly
 * as it was last bound. Tapping the card opens the feed detail screen for the item's resource id.
 */
package jp.oblato.android.profile.renderer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.facebook.stetho.R;

import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileMixiActivityItem;
import jp.oblato.android.util.ActivityObjectTypeLabels;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.FeedDetailLauncher;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.MixiActivity;

public class ActivityFeedRenderer extends ProfileContentRenderer {
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private ContextHelper2 mEmojiAdapter;

    /**
     * Objects.requireNonNull throws NullPointerException when the item has no resource id, so the
     * launcher is never called with a null id; the third launch argument is passed as null.
     */
    public static void openActivityDetail(ActivityFeedRenderer renderer, ProfileMixiActivityItem item) {
        FeedDetailLauncher.launch(renderer.getActivity(), Objects.requireNonNull(item.getResourceId()), null);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_recent_post_feed_diary_row;
    }

    /**
     * Each lookup runs once per inflated row, and the references are stored on the holder so
     * recycled rows can be rebound without searching the view tree again.
     */
    @Override
    protected final ItemViewHolder createHolder(View view) {
        ActivityFeedViewHolder holder = new ActivityFeedViewHolder(view);
        holder.cardView = view.findViewById(R.id.profile_diary_card);
        holder.thumbnailImage = view.findViewById(R.id.profile_diary_thumbnail);
        holder.titleText = view.findViewById(R.id.title);
        holder.nameText = view.findViewById(R.id.profile_diary_body);
        holder.hiddenBadge = view.findViewById(R.id.hidden_badge);
        TextView emotionIcon = view.findViewById(R.id.profile_diary_emotion_icon);
        holder.timeText = view.findViewById(R.id.time);
        TextView diaryMessage = view.findViewById(R.id.profile_diary_message);
        holder.commentCountText = view.findViewById(R.id.profile_diary_comment);
        holder.commentCountView = view.findViewById(R.id.count_comment);
        holder.likeCountView = view.findViewById(R.id.count_like);
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder baseHolder, Object item) {
        ProfileContentItem contentItem = (ProfileContentItem) item;
        ActivityFeedViewHolder holder = (ActivityFeedViewHolder) baseHolder;
        if (contentItem instanceof ProfileMixiActivityItem) {
            ProfileMixiActivityItem mixiActivityItem = (ProfileMixiActivityItem) contentItem;
            MixiActivity activity = mixiActivityItem.getActivity();
            // Update title
            holder.titleText.setText(activity.getTitle());
            // Update timestamp
            String relativeTime = mDateStringHelper.formatRelativeTime(new Date(activity.getPublished()));
            holder.timeText.setText(relativeTime);
            // Update hidden badge
            holder.hiddenBadge.setVisibility(View.GONE);
            // Update name
            MixiActivity.ActivityObject actor = activity.getActor();
            String displayName = actor.getDisplayName();
            holder.nameText.setText(displayName);
            // Update thumbnail
            final MixiActivity.MediaLinkObject mediaLink = actor.getMediaLink();
            // DisplayOptions is an inner class of the loader, so it is built from the injected
            // mImageLoader instance; the alternate placeholder must be chosen before load starts
            // the request.
            ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
            options.useAltPlaceholder();
            options.load(holder.thumbnailImage, mediaLink.getUrl());
            MixiActivity.ActivityObject target = activity.getTarget();
            // This text view receives a localized label for the target's object type, resolved
            // from the current context, not a number.
            String commentText = ActivityObjectTypeLabels.getActivityObjectTypeLabel(getContext(), target.getType());
            holder.commentCountText.setText(commentText);
            // Update Comment Count
            int commentCount = target.getCommentsCount();
            TextView countComment = holder.commentCountView;
            // The counter shows only for a positive count: 3 comments gives the
            // comment_status_label string formatted with 3, while 0 hides the view. The explicit
            // GONE matters because a recycled view may still be visible from an earlier item.
            if (commentCount > 0) {
                countComment.setVisibility(View.VISIBLE);
                countComment.setText(
                        getContext().getString(R.string.comment_status_label, target.getCommentsCount()));
            } else {
                countComment.setVisibility(View.GONE);
            }
            // Update Like Count
            int likeCount = target.getLikesCount();
            TextView countLike = holder.likeCountView;
            // Same rule as comments: a positive like count shows the formatted label, and zero or
            // less hides the view.
            if (likeCount > 0) {
                countLike.setVisibility(View.VISIBLE);
                countLike.setText(getContext().getString(R.string.favorite_status_label_without_displayed, target.getLikesCount()));
            } else {
                countLike.setVisibility(View.GONE);
            }
            // Update OnClickListener
            holder.cardView.setOnClickListener(v -> openActivityDetail(this, mixiActivityItem));
        }
    }

    /**
     * Caches the views of one card row; the fields are assigned once in createHolder and read on
     * each bind.
     */
    private static final class ActivityFeedViewHolder extends ItemViewHolder {
        TextView timeText;
        CardView cardView;
        ImageView thumbnailImage;
        TextView titleText;
        TextView nameText;
        TextView hiddenBadge;
        TextView commentCountText;
        TextView commentCountView;
        TextView likeCountView;

        public ActivityFeedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
