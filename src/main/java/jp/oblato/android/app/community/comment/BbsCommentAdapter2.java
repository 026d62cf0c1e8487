/*
 * Binds one board comment into a list row: the sender's avatar, number, name and date, the
 * linkified body, any attached images and a feedback count. It then wires the taps. The injector
 * keeps one instance per context. setCommunityAndBbsIds must be called before rows are tapped,
 * because the tap handlers read communityId and bbsId from the adapter when the tap happens, not
 * when the row is bound. createHolder builds a CommentViewHolder once per row view, and
 * onPostBindItem fills it each time the row is reused for another comment. Avatar and detail-area
 * taps go to openSenderProfileFromName, and a tap elsewhere on the row goes to openBbsComment.
 */
package jp.oblato.android.app.community.comment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.app.community.util.BbsCommentLinkify;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.utils.TripleBbsCommentFluffyRenderUtils;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsComment;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsCommentAdapter2 extends AdapterItem {

    /**
     * Loads the avatar here and, through the images renderer, the comment's attached pictures.
     */
    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private ContextHelper2 mEmojiAdapter;
    @Inject
    private DateStringHelper mDateStringHelper;

    /**
     * Used in the crash report and in the intents built from taps; both ids stay null until
     * setCommunityAndBbsIds is called.
     */
    private String communityId;
    private String bbsId;

    public final void setCommunityAndBbsIds(String communityId, String bbsId) {
        this.communityId = communityId;
        this.bbsId = bbsId;
    }

    @Override
    protected final int getLayoutResId() {
        return (R.layout.list_item_bbs_comment2);
    }

    /**
     * Looks up each child view once when a row view is created, so a rebind only sets text, images
     * and visibility.
     */
    private static final class CommentViewHolder extends ItemViewHolder {

        private final ImageView avatarImage;
        private final View commentDetailArea;
        private final TextView commentNumberText;
        private final TextView senderNameText;
        private final TextView dateText;
        private final TextView bodyText;
        private final TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder imagesRenderer;
        private final TextView feedbackCountText;
        private final View feedbackContainer;

        public CommentViewHolder(View view) {
            super(view);
            this.avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
            this.commentDetailArea = view.findViewById(R.id.comment_detail_area);
            this.commentNumberText = (TextView) view.findViewById(R.id.comment_number);
            this.senderNameText = (TextView) view.findViewById(R.id.sender_name);
            this.dateText = (TextView) view.findViewById(R.id.comment_date);
            this.bodyText = (TextView) view.findViewById(R.id.comment_body);
            // The image renderer finds its own views inside the row through attachView, so it must
            // be attached before the holder is first bound.
            this.imagesRenderer = new TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder();
            this.imagesRenderer.attachView(view);
            this.feedbackCountText = (TextView) view.findViewById(R.id.feedback_count);
            this.feedbackContainer = view.findViewById(R.id.feedback_container);
        }

    }

    @Override
    protected final ItemViewHolder createHolder(View convertView) {
        return new CommentViewHolder(convertView);
    }

    @Override
    protected final void onPostBindItem(final int itemViewIndex, ItemViewHolder holder, Object item) {
        final BbsComment comment = (BbsComment) item;
        final CommentViewHolder commentHolder = (CommentViewHolder) holder;
        // Falls back to the default profile icon when the avatar URL fails to load.
        ImageViewLoader.DisplayOptions avatarOptions = mImageLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.profile_icon_default);
        avatarOptions.load(commentHolder.avatarImage, comment.getSender().getProfileImage().getUrl());
        // The avatar and the detail area both open the sender's profile, so either target works as
        // a tap.
        commentHolder.avatarImage.setOnClickListener(v -> openSenderProfileFromName(this, comment));
        commentHolder.commentDetailArea.setOnClickListener(v -> openSenderProfileFromName(this, comment));
        commentHolder.commentNumberText.setText(
                getContext2().getString(R.string.comment_index, comment.getCommentNumber()));
        CharSequence senderNameFormatted = MixiTextUtils.fromSanitizedHtml(comment.getSender().getDisplayName());
        commentHolder.senderNameText.setText(senderNameFormatted);
        // The timestamp is in seconds, and multiplying by a long literal gives milliseconds in
        // long arithmetic: 1,000,000,000 s becomes 1,000,000,000,000 ms, which would not fit in an
        // int.
        CharSequence formattedDate = mDateStringHelper.format(new Date(comment.getTimestamp() * 1000L));
        commentHolder.dateText.setText(formattedDate);
        CharSequence commentTextFormatted = mEmojiAdapter.toSpanned(comment.getCommentBody(), false);
        commentHolder.bodyText.setText(commentTextFormatted);
        // A failure in this link pass is caught and reported with the board id, community id and
        // comment number. One bad body then leaves the row showing unlinked text instead of
        // failing the whole bind.
        try {
            LinkifyUtil.linkify(getActivity(), commentHolder.bodyText, 1, MixiAnalyticFrom.COMMUNITY_VIEW_BBS_COMMENT, null);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(new LogException(
                    "MixiLinkify IndexOutOfBoundsException. bbs_id: " + bbsId
                    + ", community_id: " + communityId
                    + ", comment_number: " + comment.getCommentNumber()));
        }
        // Runs after the general link pass whether or not that pass threw, and adds links tied to
        // this community and board.
        BbsCommentLinkify.linkify(getActivity(), commentHolder.bodyText, communityId, bbsId, null);
        TripleBbsCommentFluffyRenderUtils.renderImages(mImageLoader, commentHolder.imagesRenderer, comment.getImages());
        // The container is hidden both when there is no feedback object and when its count is 0; a
        // count of 3 shows "3" and makes it visible. Visibility is set in both branches because
        // the row view is reused for other comments.
        if (comment.getFeedback() == null || comment.getFeedback().getCount() == 0) {
            commentHolder.feedbackContainer.setVisibility(View.GONE);
        } else {
            commentHolder.feedbackCountText.setText(String.valueOf(comment.getFeedback().getCount()));
            commentHolder.feedbackContainer.setVisibility(View.VISIBLE);
        }
        // タップするとBBSコメント詳細を開く
        // The comment is captured at bind time, so a tap opens the comment this holder was last
        // bound to.
        commentHolder.itemView.setOnClickListener(v -> openBbsComment(this, comment));
    }


    /**
     * Builds the profile intent from the sender's id, the adapter's community id and a community
     * visitor source, and starts it from the adapter's context.
     */
    public static void openSenderProfileFromName(BbsCommentAdapter2 adapter, BbsComment comment) {
        Intent intent = ProfileIntentFactory.create(adapter.getContext2(), adapter.communityId, comment.getSender().getId(),
                VisitorSource.COMMUNITY);
        adapter.getContext2().startActivity(intent);
    }

    /**
     * Opens the comment detail screen for this comment number within the adapter's current
     * community and board; the trailing arguments are passed as null and false.
     */
    public static void openBbsComment(BbsCommentAdapter2 adapter, BbsComment comment) {
        int commentNumber = comment.getCommentNumber();
        Activity activity = adapter.getActivity();
        activity.startActivity(BbsCommentActivity.createIntent(activity, adapter.communityId, adapter.bbsId, commentNumber,
                null, null, null, false));
    }
}
