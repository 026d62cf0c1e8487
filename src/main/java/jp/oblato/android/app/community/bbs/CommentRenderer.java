/*
 * Fills one board comment row and routes its taps. onPostBindItem shows the unread banner, decides
 * whether the delete button and the feedback area appear, and wires click listeners that hold this
 * renderer. bindViewHolder fills the sender, date, body and images, or blanks them when the sender
 * is muted. showCommentMenu and openComment are static entry points that take a renderer instance.
 * Subclasses implement the abstract hooks, and the injected manager supplies the board, community
 * and unread state.
 */
package jp.oblato.android.app.community.bbs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.app.community.util.BbsCommentLinkify;
import jp.oblato.android.common.helper.ContextHelper2;
import jp.oblato.android.common.utils.TripleBbsCommentFluffyRenderUtils;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.entity.MixiPerson;
import app.myself.MyselfProvider;

public abstract class CommentRenderer extends AdapterItem<BbsComment> {
    @Inject
    protected ViewBbsManager mManager;
    @Inject
    protected MyselfProvider mMyselfHelper;
    @Inject
    protected DateStringHelper mDateStringHelper;
    @Inject
    protected ContextHelper2 mEmojiAdapter;
    @Inject
    protected ImageViewLoader mImageLoader;

    @Override
    protected void onPostBindItem(int position, final AdapterItem.ItemViewHolder holder,
            final BbsComment comment) {
        final BbsCommentViewHolder h = (BbsCommentViewHolder) holder;
        h.itemView.setOnClickListener(new CommentReplyClickListener(this, comment));

        // Unreadセパレータ
        final int unreadIndex = mManager.getUnreadIndex();
        // Only the row at the manager's unread index gets the banner. Every other row hides it,
        // which matters because rows are reused for other positions.
        if (position == unreadIndex) {
            h.unreadBanner.setVisibility(View.VISIBLE);
            h.unreadText.setText(getContext2().getString(R.string.feed_type_comment_unread_count,
                    mManager.getUnreadCount()));
        } else {
            h.unreadBanner.setVisibility(View.GONE);
        }

        // 自分の投稿で削除できない場合はボタンを表示しない
        final View deleteButton = h.deleteButton;
        // The button is hidden only for the viewer's own comment when that comment cannot be
        // deleted. Other people's comments keep the button so the menu can still offer mute when
        // delete is hidden.
        if (ObjectUtils.equalsNullSafe(comment.getSender(), mMyselfHelper.getProfile())
                && !comment.isDeletable()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton
                    .setOnClickListener(v -> showCommentMenu(this, comment, v));
        }

        bindViewHolder(h, comment);

        // フィードバックエリア、ミュートしておらず自分の投稿以外でアクセス可能な場合のみ表示
        boolean mute = comment.getSenderIsMuted();
        // Feedback is hidden for a muted sender, for the viewer's own comment, or when
        // CommunityAccessChecker reports that the community is not accessible.
        if (mute
                || ObjectUtils
                .equalsNullSafe(comment.getSender(), mMyselfHelper.getProfile())
                || !CommunityAccessChecker.isAccessible(mManager.getCommunityInfo())) {
            h.feedbackStatsArea.setVisibility(View.GONE);
            h.feedbackContainer.setVisibility(View.GONE);
        } else {
            h.feedbackStatsArea.setVisibility(View.VISIBLE);
            h.feedbackContainer.setVisibility(View.VISIBLE);
            // The outline icon shows a comment that can still get feedback, the filled one a comment
            // that has it. The same flag goes to the click listener: a tap adds feedback when it can
            // and takes it back otherwise.
            final boolean canFeedback = comment.getFeedback() == null || comment.getFeedback().canFeedback();
            final Drawable icon = VectorDrawableCompat.create(
                    getActivity().getResources(),
                    canFeedback ? R.drawable.ic_action_good_outline_24dp
                            : R.drawable.ic_action_good_24dp,
                    getActivity().getTheme());
            h.feedbackText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            h.feedbackContainer.setOnClickListener(new CommentFeedbackClickListener(this, canFeedback, comment));

            h.feedbackStatsArea.setOnClickListener(new FeedbackStatsClickListener(this, comment));
        }
    }

    private void bindViewHolder(final BbsCommentViewHolder h,
            final BbsComment comment) {
        // Every view below is set in both branches, because a reused row can still show what an
        // earlier muted or unmuted comment left on it.
        h.numberText.setText(getActivity().getString(R.string.index_number, comment.getCommentNumber()));

        boolean mute = comment.getSenderIsMuted();
        ImageView iconView = h.senderIcon;
        TextView senderNameText = h.senderNameText;
        TextView dateText = h.dateText;
        TextView muteText = h.mutedText;
        TextView bodyText = h.bodyText;
        TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder imageViewHolder = h.imageRenderer;

        View senderArea = h.senderArea;

        if (mute) {
            iconView.setImageResource(R.drawable.community_mute_icon);
            iconView.setOnClickListener(null);
            senderArea.setOnClickListener(null);
            muteText.setText(R.string.mute_comment_description);
            muteText.setVisibility(View.VISIBLE);
            senderNameText.setText("");
            // Name and date become INVISIBLE rather than GONE, so they keep their space, while the
            // body is GONE; renderImages gets null, so none of the muted comment's images are
            // passed in.
            senderNameText.setVisibility(View.INVISIBLE);
            dateText.setText("");
            dateText.setVisibility(View.INVISIBLE);
            bodyText.setText("");
            bodyText.setVisibility(View.GONE);
            TripleBbsCommentFluffyRenderUtils.renderImages(mImageLoader, imageViewHolder, null);
        } else {
            ImageViewLoader.DisplayOptions iconOptions = mImageLoader.new DisplayOptions();
            iconOptions.useAltPlaceholder();
            // If the sender icon fails to load, the mute icon is shown in its place.
            iconOptions.setErrorResId(R.drawable.community_mute_icon);
            iconOptions.load(iconView, comment.getSender().getProfileImage().getUrl());
            // The icon opens the sender's profile and the rest of the sender area uses the message
            // listener; the muted branch sets both to null so a reused row keeps no old handlers.
            iconView.setOnClickListener(new SenderProfileClickListener(CommentRenderer.this, comment));
            senderArea.setOnClickListener(new SenderMessageClickListener(CommentRenderer.this, comment));
            muteText.setVisibility(View.GONE);
            muteText.setText("");
            senderNameText.setVisibility(View.VISIBLE);
            senderNameText.setText(comment.getSender().getDisplayName());
            dateText.setVisibility(View.VISIBLE);
            // The timestamp is taken as seconds, e.g. 1,500,000,000 becomes 1,500,000,000,000 ms
            // for Date.
            dateText.setText(mDateStringHelper.format(new Date(comment.getTimestamp() * 1000L)));
            bodyText.setVisibility(View.VISIBLE);
            bodyText.setText(mEmojiAdapter.toSpanned(comment.getCommentBody(), false));
            // If link scanning throws, the failure is recorded in Crashlytics with the board,
            // community and comment number, and binding continues.
            try {
                LinkifyUtil.linkify(getActivity(), bodyText, Linkify.WEB_URLS,
                        MixiAnalyticFrom.COMMUNITY_VIEW_BBS, null);
            } catch (IndexOutOfBoundsException e) {
                FirebaseCrashlytics.getInstance().recordException(new LogException("MixiLinkify IndexOutOfBoundsException. bbs_id: " +
                        mManager.getCommunityId() + ", community_id: " +
                        mManager.getBbsId() + ", comment_number: " + comment.getCommentNumber()));
            }
            // BbsCommentLinkify then runs over the same text with the board and community ids.
            BbsCommentLinkify.linkify(getActivity(), bodyText, mManager.getBbsId(), mManager.getCommunityId(), null);
            TripleBbsCommentFluffyRenderUtils.renderImages(mImageLoader, imageViewHolder, comment.getImages());
        }
    }

    public static void showCommentMenu(final CommentRenderer renderer,
            final BbsComment comment,
            final View v) {
        final PopupMenu popup = new PopupMenu(renderer.getContext2(), v);
        final MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.community_comment_menu, popup.getMenu());
        // Delete is offered only for deletable comments and mute only for other people's comments;
        // the mute item's title switches to cancel-mute when the sender is already muted.
        popup.getMenu().findItem(R.id.action_delete)
                .setVisible(comment.isDeletable());
        popup.getMenu().findItem(R.id.action_mute).setVisible(
                !ObjectUtils.equalsNullSafe(comment.getSender(),
                        renderer.mMyselfHelper.getProfile()));
        popup.getMenu().findItem(R.id.action_mute).setTitle(
                comment.getSenderIsMuted() ? R.string.community_menu_cancel_mute
                        : R.string.community_menu_mute);
        popup.setOnMenuItemClickListener(new CommentPopupMenuListener(renderer, comment));
        popup.show();
    }

    public static void openComment(CommentRenderer renderer, BbsComment comment) {
        final boolean inhibitUpdateReadStatus = false;
        // Builds the comment screen intent from the manager's board, community and info objects
        // plus this comment and its number, then starts it from the renderer's context.
        final Intent intent = BbsCommentActivity.createIntent(renderer.getContext2(),
                renderer.mManager.getBbsId(), renderer.mManager.getCommunityId(),
                comment.getCommentNumber(),
                comment, renderer.mManager.getCommunityInfo(), renderer.mManager.getBbsInfo(),
                inhibitUpdateReadStatus);
        renderer.getContext2().startActivity(intent);
    }

    protected abstract void onFeedbackClicked(BbsComment comment);

    protected abstract void onDeleteRequested(BbsComment comment);

    protected abstract void onSenderProfileClicked(MixiPerson sender);

    protected abstract void onSenderMuteClicked(MixiPerson sender);

    protected abstract void onMuteClicked(final BbsComment comment);

    protected abstract void onFeedbackRequested(BbsComment comment, boolean feedback);

    /**
     * Looks up each child view once when the row is created, so binding only sets values.
     */
    public static class BbsCommentViewHolder extends AdapterItem.ItemViewHolder {
        View unreadBanner;
        TextView unreadText;
        View deleteButton;
        ImageView senderIcon;
        View senderArea;
        TextView numberText;
        TextView senderNameText;
        TextView mutedText;
        TextView dateText;
        TextView bodyText;
        TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder imageRenderer;
        View feedbackContainer;
        protected TextView feedbackText;
        View feedbackStatsArea;

        public BbsCommentViewHolder(View v) {
            super(v);
            unreadBanner = v.findViewById(R.id.unread_banner);
            unreadText = v.findViewById(R.id.unread_text);
            deleteButton = v.findViewById(R.id.delete_btn);
            senderIcon = v.findViewById(R.id.sender_icon);
            senderArea = v.findViewById(R.id.sender_area);
            numberText = v.findViewById(R.id.comment_count_text);
            senderNameText = v.findViewById(R.id.sender_name_text);
            mutedText = v.findViewById(R.id.mute_text);
            dateText = v.findViewById(R.id.date_text);
            bodyText = v.findViewById(R.id.body_text);
            // The image holder finds its own views in the same row through attachView.
            TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder imageRenderer =
                    new TripleBbsCommentFluffyRenderUtils.CommentImageViewHolder();
            imageRenderer.attachView(v);
            this.imageRenderer = imageRenderer;
            feedbackContainer = v.findViewById(R.id.feedback_button);
            feedbackText = v.findViewById(R.id.feedback_button_text);
            feedbackStatsArea = v.findViewById(R.id.bbs_comment_stats);
        }
    }
}
