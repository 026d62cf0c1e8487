/*
 * Binds one BbsCommentParams to the community_bbs_comment layout: sender avatar and name, comment
 * number, time, linkified body with images, a strip of up to five feedback avatars, and a
 * reply/feedback action row. View lookups happen once in createHolder, while onPostBindItem fills
 * them on every bind and attaches click listeners. Those listeners call the static handlers below,
 * passing this renderer as thiz. The handlers read the ids stored by setIds and open profile,
 * favorite-list and report screens. For replies, feedback and delete they cast the host to
 * BbsCommentActivity and call into it.
 */
package jp.oblato.android.app.community.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.compare.ObjectUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.app.community.bbs.CommunityAccessChecker;
import jp.oblato.android.app.community.entity.BbsCommentContainer;
import jp.oblato.android.app.community.util.BbsCommentLinkify;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.common.ApiProvider;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.utils.TripleBbsCommentFluffyRenderUtils;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.HelpUtil;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

import app.myself.MyselfProvider;
import app.feed.view.AdapterItem;
import roboguice.inject.ContextSingleton;

/**
 * コミュニティ掲示板コメントを描画するクラスです.
 */
@ContextSingleton
public class BbsCommentRenderer extends AdapterItem {
    /**
     * 投稿者サムネイルが押された時に Analytics に記録するラベル.
     */
    public static final String ANALYTICS_PROFILE_FROM_THUMB = "profile_from_thumbnail";
    /**
     * 投稿者ニックネームが押された時に Analytics に記録するラベル.
     */
    public static final String ANALYTICS_PROFILE_FROM_NICKNAME = "profile_from_nickname";

    /**
     * Slots in the feedback_avatars group; its length caps how many feedback givers are drawn,
     * whatever the total count.
     */
    private static final int[] AVATAR_IDS = {
            R.id.feedback_1,
            R.id.feedback_2,
            R.id.feedback_3,
            R.id.feedback_4,
            R.id.feedback_5,
    };

    @Inject
    private DateStringHelper mDateStringHelper;
    @Inject
    private MyselfProvider mMyselfHelper;
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Inject
    private ImageViewLoader mImageLoader;
    /**
     * Converts the comment body to a Spanned in onPostBindItem before linkifying.
     */
    @Inject
    private ContextHelper2 mEmojiAdapter;

    /**
     * Set by setIds and shared by every bind and click handler: they tag Crashlytics logs and
     * scope the reply links, the profile intent and the favorite-list target. Until setIds runs
     * they are null and 0.
     */
    private String communityId;
    private String bbsId;
    private int commentNumber;

    /**
     * 表示するコメントを指定します.
     *
     * @param bbsId
     *            所属するスレッドID
     * @param communityId
     *            所属するコミュニティID
     * @param commentNumber
     *            表示するコメントの番号
     */
    public final void setIds(int commentNumber, String communityId, String bbsId) {
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.commentNumber = commentNumber;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.community_bbs_comment;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        // Uses the host Activity so the vector drawable picks up its theme.
        final Context context = getActivity();
        BbsCommentViewHolder holder = new BbsCommentViewHolder(v);
        holder.parentCommentText = (TextView) v.findViewById(R.id.parent_comment_text);
        holder.parentCommentContainer = v.findViewById(R.id.parent_comment_container);
        holder.avatar = (ImageView) v.findViewById(R.id.avatar);
        holder.nicknameView = v.findViewById(R.id.nickname_container);
        holder.commentNumberText = (TextView) v.findViewById(R.id.comment_number_text);
        holder.displayNameText = (TextView) v.findViewById(R.id.display_name_text);
        holder.timestampText = (TextView) v.findViewById(R.id.timestamp_text);
        holder.bodyText = (TextView) v.findViewById(R.id.body_text);
        holder.imageRenderer = new TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder();
        holder.imageRenderer.attachView(v);
        holder.actionView = v.findViewById(R.id.more_button);
        holder.feedbackCountText = (TextView) v.findViewById(R.id.feedback_count_text);
        holder.feedbackContainer = v.findViewById(R.id.feedback_container);
        holder.feedbackAvatars = v.findViewById(R.id.feedback_avatars);
        holder.actionsContainer = v.findViewById(R.id.actions_container);
        holder.replyButton = v.findViewById(R.id.reply_button);
        holder.feedbackButton = v.findViewById(R.id.feedback_button);
        holder.feedbackLabel = (TextView) v.findViewById(R.id.feedback_button_label);
        // Default icon only; onPostBindItem swaps it per comment once the feedback state is known.
        holder.feedbackLabel.setCompoundDrawablesWithIntrinsicBounds(
                VectorDrawableCompat.create(
                    context.getResources(),
                    R.drawable.community_vector_feedback,
                    context.getTheme()), null, null, null);
        // 10dp converted to pixels, e.g. density 3.0 gives 30px; the int cast drops any fraction.
        holder.feedbackLabel.setCompoundDrawablePadding(
                (int) (context.getResources().getDisplayMetrics().density * 10));
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder _holder, Object _item) {
        // BbsCommentAdapter passes its whole BbsCommentParams here, so this cast relies on that
        // caller.
        BbsCommentParams item = (BbsCommentParams) _item;
        BbsCommentViewHolder holder = (BbsCommentViewHolder) _holder;
        CommunityInfo communityInfo = item.getCommunityInfo();
        BbsInfo bbsInfo = item.getBbsInfo();
        BbsComment comment = item.getBbsComment();
        showParentComment(holder, comment);
        ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.silhouette_female_50dp);
        // Sender and profile image are dereferenced without null checks.
        avatarOptions.load(holder.avatar, comment.getSender().getProfileImage().getUrl());
        // Thumbnail and nickname taps open the same profile but log different analytics labels;
        // the nickname goes through ActionClickListener code 0.
        holder.avatar.setOnClickListener(
                v -> openProfileFromThumbnail(this, comment));
        holder.nicknameView.setOnClickListener(
                new ActionClickListener(0, this, comment));
        holder.commentNumberText.setText(getContext().getString(
                R.string.comment_number_text, comment.getCommentNumber()));
        holder.displayNameText.setText(MixiTextUtils.fromSanitizedHtml(comment.getSender().getDisplayName()));
        // The timestamp is in seconds; multiplying by the long literal 1000L gives the
        // milliseconds Date expects, in long arithmetic so the product cannot overflow an int.
        holder.timestampText.setText(
                mDateStringHelper.formatDate(new Date(comment.getTimestamp() * 1000L)));
        holder.bodyText.setText(mEmojiAdapter.toSpanned(comment.getCommentBody(), false));
        // A linkify failure is logged to Crashlytics with the thread, community and comment ids
        // instead of crashing the list, and binding carries on so the body text still shows.
        try {
            LinkifyUtil.linkify(getActivity(), holder.bodyText,
                    1, MixiAnalyticFrom.COMMUNITY_VIEW_BBS_COMMENT, null);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(new LogException(
                    "MixiLinkify IndexOutOfBoundsException. bbs_id: " + bbsId +
                            ", community_id: " + communityId + ", comment_number: " + commentNumber));
        }
        // A second pass adds links scoped to this community and thread; tapping one records
        // ANALYTICS_REPLY_TO_LINK through trackReplyToLink.
        BbsCommentLinkify.linkify(getActivity(), holder.bodyText, communityId,
                bbsId, () -> trackReplyToLink(this));
        TripleBbsCommentFluffyRenderUtils.renderImages(mImageLoader,
                holder.imageRenderer, comment.getImages());
        holder.actionView.setOnClickListener(
                v -> showCommentMenu(this, comment, v));
        MixiFeedbackListEntity feedback = comment.getFeedback();
        TextView feedbackCountText = holder.feedbackCountText;
        View feedbackContainer = holder.feedbackContainer;
        // No feedback object, or a count of zero or less, hides both the avatar strip and the
        // number.
        if (feedback == null || comment.getFeedback().getCount() <= 0) {
            feedbackContainer.setVisibility(View.GONE);
            feedbackCountText.setVisibility(View.GONE);
        } else {
            feedbackContainer.setVisibility(View.VISIBLE);
            // Code 0 makes a tap on the strip open the favorite list.
            feedbackContainer.setOnClickListener(
                    new CommentActionListener(this, comment, 0));
            feedbackCountText.setVisibility(View.VISIBLE);
            feedbackCountText.setText(String.valueOf(comment.getFeedback().getCount()));
            // feedbackCount steps with i, so slot i shows the i-th feedback giver. Example: 2
            // givers fill slots 1 and 2 and hide slots 3 to 5; with 8 givers only 5 avatars appear
            // while the text still says 8.
            int limit = AVATAR_IDS.length;
            int feedbackCount = 0;
            List<MixiFeedbackEntity> feedbacks = comment.getFeedback().getList();
            for (int i = 0; i < limit; i++) {
                int resId = AVATAR_IDS[i];
                ImageView avatar = (ImageView) holder.feedbackAvatars.findViewById(resId);
                if (feedbackCount < feedbacks.size()) {
                    MixiFeedbackEntity f = feedbacks.get(feedbackCount);
                    // A malformed URL leaves url null, and null is still handed to load.
                    URL url = null;
                    try {
                        url = new URL(f.getUser().getProfileImage().getUrl());
                    } catch (MalformedURLException e) {
                        // do nothing
                    }
                    ImageViewLoader.DisplayOptions displayOptions = mImageLoader.new DisplayOptions();
                    displayOptions.useAltPlaceholder();
                    displayOptions.setErrorResId(R.drawable.silhouette_female_50dp);
                    displayOptions.load(avatar, url);
                    avatar.setVisibility(View.VISIBLE);
                } else {
                    avatar.setVisibility(View.GONE);
                }
                feedbackCount++;
            }
        }
        boolean canFeedback = item.getShowActions();
        View actionsContainer = holder.actionsContainer;
        // INVISIBLE rather than GONE keeps the row's space when actions are off or the community
        // or thread info is missing.
        if (communityInfo != null && bbsInfo != null && canFeedback) {
            actionsContainer.setVisibility(View.VISIBLE);
            // Null-safe comparison of the sender with the current user's profile.
            boolean sentByMyself = ObjectUtils.equalsNullSafe(
                    comment.getSender(), mMyselfHelper.getProfile());
            View replyButton = holder.replyButton;
            View feedbackButton = holder.feedbackButton;
            // The user's own comments, and communities that CommunityAccessChecker rejects, hide
            // both buttons.
            if (sentByMyself || !CommunityAccessChecker.isAccessible(communityInfo)) {
                replyButton.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
            } else {
                // コメント数が 1000 件以上なら返信ボタンを非表示
                if (bbsInfo.getCommentCount() >= 1000) {
                    replyButton.setVisibility(View.GONE);
                } else {
                    replyButton.setVisibility(View.VISIBLE);
                    // CommentClickListener code 0 routes the tap to onReplyClick with this
                    // community and comment.
                    replyButton.setOnClickListener(new CommentClickListener(
                            this, 0, communityInfo, comment));
                }
                // True when there is no feedback object or canFeedback() is true, which shows the
                // plain icon; canFeedback() false picks community_vector_feedbacked.
                boolean isCommentUnfeedbackable = feedback == null || feedback.canFeedback();
                VectorDrawableCompat feedbackIcon = VectorDrawableCompat.create(getActivity().getResources(),
                        isCommentUnfeedbackable ? R.drawable.community_vector_feedback
                                : R.drawable.community_vector_feedbacked, getActivity().getTheme());
                holder.feedbackLabel.setCompoundDrawablesWithIntrinsicBounds(feedbackIcon, null, null, null);
                feedbackButton.setVisibility(View.VISIBLE);
                // Code 1, like any non-zero code, goes to onFeedbackClick.
                feedbackButton.setOnClickListener(
                        new CommentActionListener(this, comment, 1));
            }
        } else {
            actionsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a label with the parent comment's number, or hides the container when the comment has
     * no parent.
     */
    private void showParentComment(BbsCommentViewHolder holder, BbsComment comment) {
        if (comment.getParentComment() == null) {
            holder.parentCommentContainer.setVisibility(View.GONE);
        } else {
            holder.parentCommentContainer.setVisibility(View.VISIBLE);
            String parentCommentText = getContext().getString(
                    R.string.parent_comment_text, comment.getParentComment().getCommentNumber());
            holder.parentCommentText.setText(parentCommentText);
        }
    }

    /**
     * 掲示板のコメントで使うホルダーです.
     */
    private static final class BbsCommentViewHolder extends ItemViewHolder {
        /**
         * Filled once in createHolder and reused across binds, so each bind must reset every view
         * it may have hidden or given a listener.
         */
        TextView parentCommentText;
        View parentCommentContainer;
        ImageView avatar;
        View nicknameView;
        TextView commentNumberText;
        TextView displayNameText;
        TextView timestampText;
        TextView bodyText;
        TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder imageRenderer;
        View actionView;
        TextView feedbackCountText;
        View feedbackContainer;
        View feedbackAvatars;
        View actionsContainer;
        View replyButton;
        View feedbackButton;
        TextView feedbackLabel;

        public BbsCommentViewHolder(View v) {
            super(v);
        }
    }

    /**
     * コメントのお気に入り一覧を開きます.
     *
     * @param bbsComment
     *            対象のコメント
     */
    public static void openFavoriteList(
            BbsCommentRenderer thiz,
            BbsComment bbsComment) {
        // Packs the stored community and thread ids with the comment into the targetEntity extra,
        // with BBS_COMMENT as targetType.
        BbsCommentContainer target = new BbsCommentContainer(
                thiz.communityId,
                thiz.bbsId,
                bbsComment
        );
        Intent intent = new Intent(thiz.getContext(), FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.BBS_COMMENT);
        intent.putExtra("targetEntity", target);
        thiz.getContext().startActivity(intent);
    }

    /**
     * コメント投稿者のプロフィール画面を開きます.
     *
     * @param bbsComment
     *            対象のコメント
     */
    public static void openProfileFromNickname(
            BbsCommentRenderer thiz,
            BbsComment bbsComment) {
        // Logs before opening; the profile intent is built from the stored communityId and the
        // sender id, with COMMUNITY as visitor source.
        thiz.mAnalysisHelper.logTapEvent("BbsCommentActivity", ANALYTICS_PROFILE_FROM_NICKNAME);
        Intent intent = ProfileIntentFactory.create(thiz.getContext(),
                thiz.communityId,
                bbsComment.getSender().getId(),
                VisitorSource.COMMUNITY);
        thiz.getContext().startActivity(intent);
    }

    /**
     * フィードバックがタップされたときの処理です.
     *
     * @param bbsComment
     *            対象のコメント
     */
    public static void onFeedbackClick(
            BbsCommentRenderer thiz,
            BbsComment bbsComment) {
        if (bbsComment.getFeedback() != null) {
            // Does nothing without a feedback object; otherwise the host must be a
            // BbsCommentActivity, which receives the comment's current canFeedback() value.
            BbsCommentActivity activity = (BbsCommentActivity) thiz.getActivity();
            activity.changeFeedback(bbsComment.getFeedback().canFeedback());
        }
    }

    /**
     * コメント投稿者画面を開きます.
     *
     * @param bbsComment
     *            対象のコメント
     */
    public static void openProfileFromThumbnail(
            BbsCommentRenderer thiz,
            BbsComment bbsComment) {
        // Same as openProfileFromNickname apart from the analytics label.
        thiz.mAnalysisHelper.logTapEvent("BbsCommentActivity", ANALYTICS_PROFILE_FROM_THUMB);
        Intent intent = ProfileIntentFactory.create(thiz.getContext(),
                thiz.communityId,
                bbsComment.getSender().getId(),
                VisitorSource.COMMUNITY);
        thiz.getContext().startActivity(intent);
    }

    /**
     * 返信リンクを押した時のトラッキング処理をします.
     */
    public static void trackReplyToLink(BbsCommentRenderer thiz) {
        // Called from the BbsCommentLinkify callback set in onPostBindItem.
        thiz.mAnalysisHelper.logTapEvent("BbsCommentActivity",
                ANALYTICS_REPLY_TO_LINK);
    }
    /**
     * 返信リンクを押した時に送るトラッキングログのラベル.
     */
    public static final String ANALYTICS_REPLY_TO_LINK =
            "reply_to_link";

    /**
     * コメントオプションポップアップを表示します.
     *
     * @param bbsComment
     *            対象のコメント
     * @param anchor
     *            ポップアップのアンカー
     */
    public static void showCommentMenu(
            BbsCommentRenderer thiz,
            final BbsComment bbsComment,
            View anchor) {
        PopupMenu popupMenu = new PopupMenu(thiz.getContext(), anchor);
        // Report and delete are consumed with true even when the host is not an ApiProvider and
        // nothing opens; other item ids return false.
        popupMenu.setOnMenuItemClickListener((item) -> {
            if (item.getItemId() == R.id.option_menu_item_report) {
                Activity activity = thiz.getActivity();
                if (activity instanceof ApiProvider) {
                    HelpUtil.openReport(thiz.getActivity(), (ApiProvider) activity);
                }
                return true;

            } else if (item.getItemId() == R.id.option_menu_item_delete) {
                ((BbsCommentActivity) thiz.getActivity()).loadCommentDetail();
                return true;
            }
            return false;
        });
        thiz.getActivity().getMenuInflater().inflate(
                R.menu.community_bbs_comment, popupMenu.getMenu());
        // The menu always inflates both items; delete is removed when the comment is not
        // deletable.
        if (!bbsComment.isDeletable()) {
            popupMenu.getMenu().removeItem(R.id.option_menu_item_delete);
        }
        popupMenu.show();
    }

    /**
     * 返信ボタンが押されたときの処理です.
     *
     * @param communityInfo
     *            所属するコミュニティ
     * @param bbsComment
     *            対象のコメント
     */
    public static void onReplyClick(BbsCommentRenderer thiz,
            CommunityInfo communityInfo, BbsComment bbsComment) {
        // Members get the comment set as reply target in the post form, and non-members get the
        // join dialog. If the needed fragment is null, nothing happens and nothing is logged.
        BbsCommentActivity activity = (BbsCommentActivity) thiz.getActivity();
        CommunityInfo.RequesterContext.JoinStatus joinStatus
                = communityInfo.getRequesterContext().getJoinStatus();
        if (joinStatus == CommunityInfo.RequesterContext.JoinStatus.JOINED) {
            if (activity.getPostCommentFragment() != null) {
                activity.getPostCommentFragment().setReplyTo(bbsComment, true);
                thiz.mAnalysisHelper.logTapEvent(
                        "BbsCommentActivity",
                        "reply_button");
            }
        } else {
            if (activity.getJoinCommunityFragment() != null) {
                activity.getJoinCommunityFragment().showJoinDialog();
                thiz.mAnalysisHelper.logTapEvent(
                        "BbsCommentActivity",
                        "reply_button_not_joined");
            }
        }
    }
}
