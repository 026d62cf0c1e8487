/*
 * Renders one comment on an event board and turns its row actions into app actions. On top of the
 * CommentRenderer base it adds a feedback strip: after the base bind, bindFeedback shows the
 * feedback count and up to five reactor thumbnails, or hides the strip for muted senders and for
 * comments without feedback. Tapping the strip or the like button opens FavoriteListActivity for
 * that comment. The other overrides forward base-class row events to injected helpers, to a delete
 * confirmation dialog or to a profile activity.
 */
package jp.oblato.android.app.community.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.R;
import jp.oblato.android.app.community.bbs.CommentRenderer;
import jp.oblato.android.app.community.bbs.BbsCommentDeleteHelper;
import jp.oblato.android.app.community.bbs.BbsCommentFeedbackHelper;
import jp.oblato.android.app.community.bbs.BbsFragmentController;
import jp.oblato.android.app.community.bbs.BbsMemberMuteHelper;
import jp.oblato.android.app.community.entity.BbsCommentContainer;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

/**
 * One instance per context, so the injected helpers are shared with other per-context components.
 */
@ContextSingleton
public class EventCommentItem extends CommentRenderer {

    @Inject
    private BbsMemberMuteHelper mMemberMuteHelper;
    @Inject
    private BbsCommentFeedbackHelper mCommentFeedbackHelper;
    @Inject
    private BbsCommentDeleteHelper mCommentDeleteHelper;
    @Inject
    private BbsFragmentController mFragmentHelper;

    @Override
    protected final int getLayoutResId() {
        return R.layout.event_comment_item;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(View itemView) {
        return new EventCommentViewHolder(getActivity(), itemView);
    }

    @Override
    protected final void onPostBindItem(final int position, final AdapterItem.ItemViewHolder holder, final BbsComment comment) {
        // The base bind runs first so shared comment fields are set before the feedback strip.
        super.onPostBindItem(position, holder, comment);
        bindFeedback((EventCommentViewHolder) holder, comment);
    }

    /**
     * feedbackText is inherited from BbsCommentViewHolder and gets an icon here.
     */
    private static final class EventCommentViewHolder extends BbsCommentViewHolder {
        /**
         * The constructor loop indexes this array and feedbackIcons together, so both must stay at
         * five entries.
         */
        private static final int[] feedbackIconIds = new int[] {
                R.id.image_01, R.id.image_02, R.id.image_03, R.id.image_04, R.id.image_05
        };

        View feedbackArea;
        TextView feedbackCountText;
        View feedbackIconRow;
        ImageView[] feedbackIcons = new ImageView[5];
        View feedbackButton;

        public EventCommentViewHolder(Activity ctx, View itemView) {
            super(itemView);
            feedbackArea = itemView.findViewById(R.id.feedback_area);
            feedbackCountText = (TextView) itemView.findViewById(R.id.feedback_count_text);
            feedbackIconRow = itemView.findViewById(R.id.feedback_images_area);
            feedbackButton = itemView.findViewById(R.id.like_button);
            for (int i = 0; i < feedbackIcons.length; i++) {
                // Icons are looked up inside the icon row, so these ids must belong to that row's
                // layout.
                final ImageView imageView = (ImageView) feedbackIconRow.findViewById(feedbackIconIds[i]);
                feedbackIcons[i] = imageView;
            }

            // Add the icon
            final VectorDrawableCompat onDrawable = VectorDrawableCompat.create(ctx.getResources(), R.drawable.feedback_on_small,
                    ctx.getTheme());
            feedbackText.setCompoundDrawablesWithIntrinsicBounds(onDrawable, null, null, null);
            // 10 dp converted to pixels; at density 2.0 this gives 20 px, and the cast truncates
            // fractions.
            feedbackText.setCompoundDrawablePadding((int) (10 * ctx.getResources().getDisplayMetrics().density));
        }
    }

    private void bindFeedback(final EventCommentViewHolder holder, final BbsComment comment) {
        // Muted senders, a missing feedback object and a zero count all hide the strip. The early
        // return skips thumbnail work whose views would not be seen.
        if (comment.getSenderIsMuted() || comment.getFeedback() == null
                || comment.getFeedback().getCount() == 0
        ) {
            holder.feedbackArea.setVisibility(View.GONE);
            return;
        }
        holder.feedbackArea.setVisibility(View.VISIBLE);

        // Shows the full count, which can exceed the five thumbnails.
        String requestCountString = String.valueOf(comment.getFeedback().getCount());
        holder.feedbackCountText.setText(requestCountString);

        final List<MixiFeedbackEntity> entities = comment.getFeedback().getList();
        // set thumbnail images to the view
        for (int i = 0; i < holder.feedbackIcons.length; i++) {
            final ImageView image = holder.feedbackIcons[i];
            // Slots are filled while entities remain: with three entities, slots 0 to 2 load
            // images and slots 3 and 4 are cleared and hidden. The clearing stops a recycled
            // holder from showing a previous comment's faces.
            if (i < entities.size()) {
                MixiFeedbackEntity entity = entities.get(i);
                // Each image gets its own options object, an inner class of the inherited image
                // loader, with an alternate placeholder and a fallback icon for failed loads.
                ImageViewLoader.DisplayOptions options = mImageLoader.new DisplayOptions();
                options.useAltPlaceholder();
                options.setErrorResId(R.drawable.social_profile_icon_noimage_s);
                options.load(image, entity.getUser().getProfileImage().getUrl());
                image.setVisibility(View.VISIBLE);
            } else {
                image.setImageDrawable(null);
                image.setVisibility(View.GONE);
            }
        }
        // One listener serves both the icon row and the like button. It captures this comment, and
        // each bind replaces it.
        View.OnClickListener l = v -> openFavoriteList(this, comment);
        holder.feedbackIconRow.setOnClickListener(l);
        holder.feedbackButton.setOnClickListener(l);
    }

    /**
     * Static and reads the inherited manager for the board and community ids. Both ids and the
     * comment travel together in a BbsCommentContainer under the target-type and target-entity
     * extras.
     */
    public static void openFavoriteList(final EventCommentItem item, final BbsComment comment) {
        final BbsCommentContainer value = new BbsCommentContainer(item.mManager.getBbsId(), item.mManager.getCommunityId(), comment);
        final Intent intent = new Intent(item.getContext(), FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.BBS_COMMENT);
        intent.putExtra("targetEntity", value);
        item.getContext().startActivity(intent);
    }

    @Override
    protected final void onFeedbackRequested(BbsComment comment, boolean feedbackOn) {
        mCommentFeedbackHelper.requestFeedback(comment, feedbackOn);
    }

    @Override
    protected final void onDeleteRequested(BbsComment comment) {
        // Casting assumes the hosting activity is a FragmentActivity; any other activity throws
        // ClassCastException.
        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The comment travels in the dialog's argument bundle, which the fragment manager restores
        // when the dialog is recreated.
        bundle.putParcelable("comment", comment);
        BbsCommentDeleteHelper.DeleteConfirmDialogFragment dialog =
                new BbsCommentDeleteHelper.DeleteConfirmDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "FRAGMENT_TAG_DELETE_CONFIRMATION_DIALOG");
    }

    @Override
    protected final void onFeedbackClicked(BbsComment comment) {
        // Passes the negation of the current muted flag, so a muted sender is unmuted and an
        // unmuted one is muted.
        mMemberMuteHelper.muteMember(comment.getSender().getId(), !comment.getSenderIsMuted());
    }

    @Override
    protected final void onMuteClicked(BbsComment comment) {
        // Members get a reply set up to this comment; non-members see the join dialog. Each branch
        // does nothing if its fragment is null.
        if (mManager.getCommunityInfo().getRequesterContext().getJoinStatus()
                == CommunityInfo.RequesterContext.JoinStatus.JOINED
        ) {
            if (mFragmentHelper.getPostCommentFragment() != null) {
                mFragmentHelper.getPostCommentFragment().setReplyTo(comment, true);
            }
        } else {
            if (mFragmentHelper.getJoinCommunityFragment() != null) {
                mFragmentHelper.getJoinCommunityFragment().showJoinDialog();
            }
        }
    }

    @Override
    protected final void onSenderMuteClicked(MixiPerson sender) {
        // Builds the same profile intent as onSenderProfileClicked: the board id, the sender id
        // and the COMMUNITY visitor source.
        Intent intent = ProfileIntentFactory.createIntent(getContext(), mManager.getBbsId(), sender.getId(), VisitorSource.COMMUNITY);
        getContext().startActivity(intent);
    }

    @Override
    protected final void onSenderProfileClicked(MixiPerson sender) {
        Intent intent = ProfileIntentFactory.createIntent(getContext(), mManager.getBbsId(), sender.getId(), VisitorSource.COMMUNITY);
        getContext().startActivity(intent);
    }
}
