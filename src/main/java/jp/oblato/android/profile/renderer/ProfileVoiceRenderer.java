/*
 * Draws one voice post on the profile: author avatar and name, posted time, images, linkified
 * body, and the like and comment bars. createHolder looks up every view once, and onPostBindItem
 * does all binding, only for ProfileMixiVoiceItem items, leaving other item types untouched.
 * Whether the like and comment controls are wired and shown depends on whether the viewer owns the
 * post and whether comments are allowed. The static handlers open the voice detail screen, with or
 * without the comment panel, and send a like through the injected feedback helper using the
 * content manager's access block status.
 */
package jp.oblato.android.profile.renderer;

import android.content.Intent;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.facebook.stetho.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;
import java.util.Objects;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import app.emoji.HtmlEmojiParser;
import app.feed.view.AdapterItem;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.android.common.helper.FeedFeedbackHelper;
import jp.oblato.android.common.utils.DividerVisibilityUtils;
import jp.oblato.android.common.widget.FluffyImageLayout;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileMixiVoiceItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceIdFormatException;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.MixiVoiceEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentCollection;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;
import jp.oblato.api.entity.pelvetra.object.VoiceFeedObject;

/**
 * プロフィール画面:VOICE描画クラス
 */
public class ProfileVoiceRenderer extends ProfileContentRenderer {

    /**
     * Formats the post timestamp in onPostBindItem.
     */
    @Inject
    private DateStringHelper mDateStringHelper;
    /**
     * Used only by sendFeedback to start the like request.
     */
    @Inject
    private FeedFeedbackHelper mFeedFeedbackHelper;
    /**
     * Supplies the access block status passed with each like request.
     */
    @Inject
    private ProfileContentManager mContentManager;

    @Override
    protected final int getLayoutResId() {
        return R.layout.pelvetra_voice_row;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(final View itemView) {
        // All views are looked up here once and stored on the holder, so binding never searches
        // the view tree.
        VoiceViewHolder holder = new VoiceViewHolder(itemView);
        holder.cardView = itemView.findViewById(R.id.card);
        holder.avatarImage = itemView.findViewById(R.id.profile_icon);
        holder.nameText = itemView.findViewById(R.id.nickname);
        holder.timeText = itemView.findViewById(R.id.time);
        itemView.findViewById(R.id.via);
        holder.messageText = itemView.findViewById(R.id.message);
        holder.imageLayout = itemView.findViewById(R.id.fluffy_container);
        holder.likeCountText = itemView.findViewById(R.id.text_favorite_status);
        holder.commentCountText = itemView.findViewById(R.id.text_comment_status);
        holder.feedbackStatsLayout = itemView.findViewById(R.id.border_line_bottom);
        holder.feedbackButtonsLayout = itemView.findViewById(R.id.container_feedback_buttons);
        holder.likeButtonLayout = itemView.findViewById(R.id.button_favorite);
        holder.likeIcon = itemView.findViewById(R.id.FavoriteButtonIcon);
        holder.commentButtonLayout = itemView.findViewById(R.id.button_comment);
        holder.commentButtonFrame = itemView.findViewById(R.id.button_answer);

        ImageView imageView = holder.avatarImage;
        // The avatar is stretched to fill its view without keeping the aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The answer area of this row layout is hidden for every holder this renderer creates.
        itemView.findViewById(R.id.message_answer).setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected final void onPostBindItem(final int position, final AdapterItem.ItemViewHolder holder, final Object
            item) {
        final ProfileContentItem profileItem = (ProfileContentItem) item;
        final VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;
        // Items of any other type leave the holder as it was.
        if (profileItem instanceof ProfileMixiVoiceItem) {
            final ProfileMixiVoiceItem pibItem = (ProfileMixiVoiceItem) profileItem;
            final MixiVoiceEntity voiceEntity = (MixiVoiceEntity) pibItem.getFeedEntity();
            // A null entity throws NullPointerException here rather than failing later at first
            // use.
            Objects.requireNonNull(voiceEntity);

            // ユーザー情報
            final MixiPersonCompat owner = voiceEntity.getOwner();

            voiceViewHolder.nameText.setText(owner.getDisplayName());
            ImageViewLoader imageViewLoader = getImageLoader();
            ImageViewLoader.DisplayOptions displayOptions = imageViewLoader.new DisplayOptions();
            displayOptions.useAltPlaceholder();
            // The avatar loads with the alternative placeholder option.
            displayOptions.load(voiceViewHolder.avatarImage, owner.getProfileImage().getUrl());

            //ヘッダーの投稿日時
            final ResourceFeedObject feedObject = voiceEntity.getObject();
            // The posted time is read as epoch milliseconds into a Date and formatted by the date
            // helper.
            final String postedTime = mDateStringHelper.format(new Date(feedObject.getPostedTime()));
            voiceViewHolder.timeText.setText(postedTime);

            // 画像の取り扱い
            voiceViewHolder.imageLayout.setMixiImages(feedObject.getImages());

            // 本文
            final HtmlEmojiParser parser = this.getNameFormatter();
            // The body is turned into styled text by the name formatter, then links of all Linkify
            // kinds are added with the profile analytics source.
            final Spanned formattedText = parser.toSpanned(feedObject.getBody(), false);
            final TextView messageTextView = voiceViewHolder.messageText;
            messageTextView.setText(formattedText);
            LinkifyUtil.linkify(getActivity(), messageTextView, Linkify.ALL, MixiAnalyticFrom.PERSON_PROFILE, null);

            // いいね
            final MixiFeedbackCollection likes = feedObject.getFeedback();
            // The like count line shows only for a positive count, so 3 fills the label with 3 and
            // zero hides it.
            if (likes.getCount() > 0) {
                voiceViewHolder.likeCountText.setText(getContext2().getString(R.string.favorite_status_label_without_displayed, likes.getCount()));
                voiceViewHolder.likeCountText.setVisibility(View.VISIBLE);
            } else {
                voiceViewHolder.likeCountText.setVisibility(View.GONE);
            }

            // いいねボタン
            final boolean isSelf = ObjectUtils.equalsNullSafe(owner.getId(), getMyself().getId());
            // Only posts by other members get a like listener and an icon, and the icon drawable
            // is chosen by whether a like can still be sent.
            if (!isSelf) {
                // 自分以外の投稿の場合
                FeedItemClickListener onClickFeedback = new FeedItemClickListener(this, owner,
                        feedObject, likes, 0);
                voiceViewHolder.likeButtonLayout.setOnClickListener(onClickFeedback);
                // The drawable is created from the activity's resources and theme.
                VectorDrawableCompat be = VectorDrawableCompat.create(getActivity().getResources(),
                        likes.getCanFeedback() ? R.drawable.ic_feedback_off_24dp : R.drawable.ic_feedback_on_24dp, getActivity().getTheme());
                voiceViewHolder.likeIcon.setImageDrawable(be);
            }

            // コメント
            MixiCommentCollection comments = feedObject.getComments();
            if (comments.getCount() > 0) {
                voiceViewHolder.commentCountText.setText(getContext2().getString(R.string.comment_status_label, comments.getCount()));
                voiceViewHolder.commentCountText.setVisibility(View.VISIBLE);
            } else {
                voiceViewHolder.commentCountText.setVisibility(View.GONE);
            }

            // コメントボタン
            final boolean canComment = comments.getCanComment() != 0;
            if (canComment) {
                // The comment button opens the detail screen with the comment panel already open.
                voiceViewHolder.commentButtonLayout.setOnClickListener(
                        view -> openVoiceDetailWithComment(this, voiceEntity));
            }

            // The stats and button areas are hidden only for the viewer's own post that cannot
            // take comments, since neither a like nor a comment would be available.
            if (isSelf && !canComment) {
                // 自分の投稿でいいねとコメントができない場合に投稿統計情報を表示しない
                voiceViewHolder.feedbackStatsLayout.setVisibility(View.GONE);
                voiceViewHolder.feedbackButtonsLayout.setVisibility(View.GONE);
            } else {
                voiceViewHolder.feedbackStatsLayout.setVisibility(View.VISIBLE);
                voiceViewHolder.feedbackButtonsLayout.setVisibility(View.VISIBLE);
            }
            // Divider visibility is decided from the button layouts together with the like flag
            // (not self) and the comment flag.
            DividerVisibilityUtils.applyVisibility(voiceViewHolder.feedbackButtonsLayout, voiceViewHolder.commentButtonFrame, voiceViewHolder.likeButtonLayout, voiceViewHolder.commentButtonLayout, false, !isSelf, canComment);

            // Tapping anywhere on the card goes to the item click listener built for this entity.
            ProfileItemClickListener onClick = new ProfileItemClickListener(this, voiceEntity, 1);
            voiceViewHolder.cardView.setOnClickListener(onClick);
        }
    }

    //region out listener

    /**
     * コメント入力欄を開いた状態でVOICE詳細画面を開く.
     */
    public static void openVoiceDetailWithComment(ProfileVoiceRenderer r, MixiVoiceEntity entity) {
        Intent intent = new Intent(r.getContext2(), VoiceEntryDetailActivity.class);
        // Both detail openers pass the entity under the same extra key; this one also sets the
        // open comment panel flag to true.
        intent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_VOICE_ENTITY", entity);
        intent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", true);
        r.getContext2().startActivity(intent);
    }

    /**
     * VOICE詳細画面を開く.
     */
    public static void openVoiceDetail(ProfileVoiceRenderer r, MixiVoiceEntity entity) {
        // Opens the detail screen for the entity without asking for the comment panel.
        Intent intent = new Intent(r.getContext2(), VoiceEntryDetailActivity.class);
        intent.putExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_VOICE_ENTITY", entity);
        r.getContext2().startActivity(intent);
    }

    /**
     * いいねを送信する.
     */
    public static void sendFeedback(ProfileVoiceRenderer r, MixiPersonCompat owner, VoiceFeedObject feedObject,
                                    MixiFeedbackCollection feedback) {
        // The feed resource id is parsed first; if parsing fails, the error is logged and reported
        // to Crashlytics and no like request is started.
        try {
            // The request carries the collection's can-feedback state and the content manager's
            // access block status.
            r.mFeedFeedbackHelper.startFeedbackLoader(owner, FeedResourceId.parse(feedObject.getResourceId()),
                    feedback.getCanFeedback(), r.mContentManager.getAccessBlockStatus());
        } catch (ResourceIdFormatException e) {
            Log.e("j", e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    //endregion

    /**
     * VOICEのViewHolder.
     */
    private static final class VoiceViewHolder extends AdapterItem.ItemViewHolder {

        /**
         * 角丸背景のVIEW.
         */
        CardView cardView;

        /**
         * 投稿者のアバター.
         */
        ImageView avatarImage;

        /**
         * 投稿者の名前.
         */
        TextView nameText;

        /**
         * 投稿の時間.
         */
        TextView timeText;

        /**
         * 投稿の本文.
         */
        TextView messageText;

        /**
         * いいね数表示.
         */
        TextView likeCountText;

        /**
         * コメント数.
         */
        TextView commentCountText;

        /**
         * フィードバックボタンの統計領域.
         */
        View feedbackStatsLayout;

        /**
         * フィードバックボタンのレイアウト.
         */
        LinearLayoutCompat feedbackButtonsLayout;

        /**
         * いいねボタンのレイアウト.
         */
        View likeButtonLayout;

        /**
         * いいねボタンのアイコン.
         */
        ImageView likeIcon;

        /**
         * コメントボタンのレイアウト.
         */
        View commentButtonLayout;

        /**
         * コメントボタンのレイアウト.
         */
        View commentButtonFrame;


        /** 画像一覧. */
        FluffyImageLayout imageLayout;

        public VoiceViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
