/*
 * Binds a profile activity item into a feed card: createHolder looks up the card's views once and
 * hides the comment body, and onPostBindItem fills them in on each bind. The item's actor supplies
 * the title and thumbnail, and its target supplies the message, the like and comment counts and
 * the tap action. Tapping the card parses the target's URL as a FeedResourceId and opens the
 * detail screen through FeedDetailLauncher. If the URL cannot be parsed, the error is logged and
 * nothing opens.
 */
package jp.oblato.android.profile.renderer;

import android.app.Activity;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import jp.oblato.android.R;

import java.util.Date;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileMixiActivityItem;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.FeedDetailLauncher;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.MixiActivity;

/**
 * プロフィールのアクティビティ項目をレンダリング
 */
public class VoiceFeedRenderer extends ProfileContentRenderer {

    /**
     * The three injected helpers are read only in onPostBindItem, and only for
     * ProfileMixiActivityItem items.
     */
    @Inject
    private ContextHelper2 mEmojiAdapter;

    @Inject
    private DateStringHelper mDateStringHelper;

    @Inject
    private ImageViewLoader mImageLoader;

    @Override
    protected final int getLayoutResId() {
        return R.layout.feed_item_topic_voice;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View view) {
        // The holder keeps every view reference, so binding never has to call findViewById again.
        ActivityViewHolder holder = new ActivityViewHolder(view);
        holder.cardView = view.findViewById(R.id.card);
        holder.thumbnailView = view.findViewById(R.id.thumbnail);
        holder.titleView = view.findViewById(R.id.title);
        holder.timeView = view.findViewById(R.id.time);
        TextView summaryView = view.findViewById(R.id.summary);
        TextView commentView = view.findViewById(R.id.comment_body);
        holder.messageView = view.findViewById(R.id.message);
        holder.likeCountView = view.findViewById(R.id.like_count);
        holder.commentCountView = view.findViewById(R.id.comment_count);
        holder.likesContainer = view.findViewById(R.id.likes);
        holder.commentsContainer = view.findViewById(R.id.comments);
        // This scale type is set on the view itself. The loader request in onPostBindItem asks for
        // CENTER_CROP separately.
        holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Nothing in onPostBindItem shows the comment body again, so it stays gone on every reuse
        // of this holder.
        commentView.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, AdapterItem.ItemViewHolder h, Object o) {
        ProfileContentItem item = (ProfileContentItem) o;
        ActivityViewHolder holder = (ActivityViewHolder) h;
        // Any other ProfileContentItem kind leaves the holder's views exactly as they were.
        if (item instanceof ProfileMixiActivityItem) {
            MixiActivity feedActivity = ((ProfileMixiActivityItem) item).getActivity();
            MixiActivity.ActivityObject activityObject = feedActivity.getActor();
            holder.titleView.setText(activityObject.getDisplayName());
            MixiActivity.MediaLinkObject mediaLinkObject = activityObject.getMediaLink();
            ImageViewLoader.DisplayOptions request = mImageLoader.new DisplayOptions();
            request.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            request.load(holder.thumbnailView, mediaLinkObject.getUrl());
            // getPublished is passed straight to Date, so it is read as milliseconds since the
            // epoch. WallRenderer, by contrast, multiplies its post time by 1000.
            final String formatted = mDateStringHelper.format(new Date(feedActivity.getPublished()));
            holder.timeView.setText(formatted);
            MixiActivity.ActivityObject activityObject1 = feedActivity.getTarget();
            Spanned spanned = mEmojiAdapter.toSpanned(activityObject1.getContent(), false);
            holder.messageView.setText(spanned);
            // Linkify runs after setText so the spans apply to the current message. It covers web
            // URLs, email addresses, phone numbers and map addresses, and taps are attributed to
            // PERSON_PROFILE.
            LinkifyUtil.linkify(getActivity(), holder.messageView,
                    Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS
                            | Linkify.MAP_ADDRESSES, MixiAnalyticFrom.PERSON_PROFILE, null);
            // A count appears only when it is positive. For 3 likes the view becomes VISIBLE with
            // text_like_count formatted with 3. A count of 0 hides the view, so a reused holder
            // does not show the previous item's count.
            if (activityObject1.getLikesCount() > 0) {
                holder.likeCountView.setVisibility(View.VISIBLE);
                holder.likeCountView.setText(
                        getContext().getString(R.string.text_like_count, activityObject1.getLikesCount()));
            } else {
                holder.likeCountView.setVisibility(View.GONE);
            }
            if (activityObject1.getCommentsCount() > 0) {
                holder.commentCountView.setVisibility(View.VISIBLE);
                holder.commentCountView.setText(
                        getContext().getString(R.string.text_comment_count, activityObject1.getCommentsCount()));
            } else {
                holder.commentCountView.setVisibility(View.GONE);
            }
            // This renderer never shows the likes or comments containers.
            holder.likesContainer.setVisibility(View.GONE);
            holder.commentsContainer.setVisibility(View.GONE);
            // The lambda captures this bind's target, and the next bind replaces the listener.
            View.OnClickListener onClickListener = v -> launchDetail(VoiceFeedRenderer.this, activityObject1);
            holder.cardView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Opens the detail screen for the activity target whose getUrl string is given. A
     * ResourceIdFormatException is caught and logged, and the user stays where they are.
     */
    public static void launchDetail(VoiceFeedRenderer renderer, MixiActivity.ActivityObject activityObject) {
        Activity activity = renderer.getActivity();
        String resourceIdStr = activityObject.getUrl();

        try {
            FeedDetailLauncher.launch(activity,
                    FeedResourceId.parse(resourceIdStr), null);
        } catch (ResourceIdFormatException e) {
            e.printStackTrace();
            Log.e("h", "Can't launch detail activity from not expected resource id string format");
        }
    }

    /**
     * Each field is filled once in createHolder and then reused across binds.
     */
    private static final class ActivityViewHolder extends AdapterItem.ItemViewHolder {

        CardView cardView;

        TextView titleView;

        ImageView thumbnailView;

        TextView timeView;

        TextView messageView;

        TextView likeCountView;

        TextView commentCountView;

        View likesContainer;

        View commentsContainer;

        public ActivityViewHolder(View v) {
            super(v);
        }
    }
}
