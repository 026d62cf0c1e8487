/*
 * Fills a profile timeline row from one activity item: the actor's name and icon, the publish
 * time, a message, the target's type label, the like and comment counts, and a card tap handler.
 * createHolder looks up the views once, and onPostBindItem fills them on each bind, casting every
 * item to an activity item. A missing target is replaced by an empty object from its builder, so
 * the label and counts are read from that object rather than from null. openActivity opens the
 * detail screen when a resource id exists and the summary as a link otherwise.
 */
package jp.oblato.android.profile.renderer;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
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
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.MixiActivity;
import app.communication.ActionClickListener;

/**
 * プロフィールのタイムライン部分のレンダラークラスです。
 */
public class ProfileTimelineRenderer extends ProfileContentRenderer {
    private static final class TimelineViewHolder extends AdapterItem.ItemViewHolder {
        CardView cardView;
        TextView commentCountView;
        TextView likeCountView;
        TextView messageView;
        ImageView thumbnailView;
        TextView sourceView;
        TextView timeView;
        TextView titleView;

        public TimelineViewHolder(View itemView) {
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
     * セルをタップしたイベントを処理します。
     *
     * @param activity {@link jp.oblato.api.entity.MixiActivity}
     * @param item {@link ProfileMixiActivityItem}
     */
    public static void openActivity(ProfileTimelineRenderer renderer, ProfileMixiActivityItem item, MixiActivity activity) {
        // resource-id が存在する場合は詳細へ(存在しない場合は url のみ)です。
        if (item.getResourceId() == null) {
            // The summary text itself is parsed as the URI, so this path depends on the summary
            // holding a link.
            LinkOpener.openUrl(renderer.getActivity(), Uri.parse(activity.getSummary()));
        } else {
            FeedDetailLauncher.launch(renderer.getActivity(), item.getResourceId(), activity);
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_recent_post_feed_simple_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
        // Here the nickname view is stored as titleView and shows the actor's name, and a message
        // view is added to the usual fields.
        TimelineViewHolder holder = new TimelineViewHolder(itemView);
        holder.cardView = (CardView) itemView.findViewById(R.id.card);
        holder.thumbnailView = (ImageView) itemView.findViewById(R.id.profile_icon);
        holder.titleView = (TextView) itemView.findViewById(R.id.nickname);
        // 取得のみで結果は使用しない
        itemView.findViewById(R.id.via);
        holder.timeView = (TextView) itemView.findViewById(R.id.time);
        holder.sourceView = (TextView) itemView.findViewById(R.id.feed_type_label);
        holder.likeCountView = (TextView) itemView.findViewById(R.id.text_favorite_status);
        holder.commentCountView = (TextView) itemView.findViewById(R.id.text_comment_status);
        holder.messageView = (TextView) itemView.findViewById(R.id.message);
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, final AdapterItem.ItemViewHolder holder, Object entity) {
        final ProfileContentItem item = (ProfileContentItem) entity;
        TimelineViewHolder timelineHolder = (TimelineViewHolder) holder;
        // Every item is cast to an activity item, so any other type throws ClassCastException
        // here.
        ProfileMixiActivityItem activityItem = (ProfileMixiActivityItem) item;

        final MixiActivity activity = activityItem.getActivity();

        MixiActivity.ActivityObject object = activity.getActor();

        // タイトル
        timelineHolder.titleView.setText(object.getDisplayName());

        // イメージ
        MixiActivity.MediaLinkObject mediaLink = object.getMediaLink();
        // The alternate placeholder is set on the loader's inner options object before the icon
        // request is made.
        ImageViewLoader.DisplayOptions displayOptions = mImageLoader.new DisplayOptions();
        displayOptions.useAltPlaceholder();
        displayOptions.load(timelineHolder.thumbnailView, mediaLink.getUrl());

        // 日付
        String dateString = mDateStringHelper.getDateString(new Date(activity.getPublished()));
        timelineHolder.timeView.setText(dateString);

        // An activity without an object is shown as one with an empty object.
        MixiActivity.ActivityObject targetObject = activity.getTarget() != null ? activity.getTarget() : MixiActivity.ActivityObject.builder().build();

        // コメント
        Spanned title = mEmojiAdapter.toSpanned(activity.getTitle(), false);
        Spanned content = mEmojiAdapter.toSpanned(targetObject.getDisplayName(), false);
        TextView messageView = timelineHolder.messageView;
        // TextUtils.isEmpty treats null as empty, so a null conversion result falls through to the
        // next branch.
        if (!TextUtils.isEmpty(title)) {
            messageView.setText(title);
            messageView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(content)) {
            messageView.setText(content);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // ラベル
        String source = ActivityObjectTypeLabels.getActivityObjectTypeLabel(getContext2(), targetObject.getType());
        timelineHolder.sourceView.setText(source);

        // いいね数
        int likeCount = targetObject.getLikesCount();
        TextView likeCountView = timelineHolder.likeCountView;
        // A positive count shows the formatted label and sets VISIBLE again for recycled rows;
        // zero or less removes the view. For example, 5 likes shows the label, and 0 hides it.
        if (likeCount > 0) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(getContext2().getString(R.string.favorite_status_label_without_displayed, targetObject.getLikesCount()));
        } else {
            likeCountView.setVisibility(View.GONE);
        }

        // コメント数
        int commentCount = targetObject.getCommentsCount();
        TextView commentCountView = timelineHolder.commentCountView;
        // Comments use the same rule as likes, with their own label string.
        if (commentCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(getContext2().getString(R.string.comment_status_label, targetObject.getCommentsCount()));
        } else {
            commentCountView.setVisibility(View.GONE);
        }

        // クリック
        ActionClickListener onClickListener = new ActionClickListener(this, 2, activityItem, activity);
        timelineHolder.cardView.setOnClickListener(onClickListener);
    }
}
