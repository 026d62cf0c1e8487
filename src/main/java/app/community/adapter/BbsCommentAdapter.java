/*
 * Binds BBS comment rows on top of CommentRenderer, adding a feedback count and in-line ads placed
 * after specific comments. Ad slots come from the shared manager's ad info, keyed by comment
 * number. Each slot's ad view is inflated and requested once, cached per comment number, and moved
 * into whichever recycled row container is showing that comment. The cache lets the screen pause,
 * resume or destroy every requested ad together. Row actions go to the injected helpers: feedback
 * requests, a delete confirmation dialog, mute toggling, replying or a join prompt, and opening
 * the sender's profile.
 */
package app.community.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.bbs.CommentRenderer;
import jp.oblato.android.app.community.bbs.BbsCommentDeleteHelper;
import jp.oblato.android.app.community.bbs.BbsCommentFeedbackHelper;
import jp.oblato.android.app.community.bbs.BbsFragmentController;
import jp.oblato.android.app.community.bbs.BbsMemberMuteHelper;
import jp.oblato.android.app.community.entity.CommunityAdInfo;
import jp.oblato.android.app.community.util.CommunityAdController;
import jp.oblato.android.util.ProfileIntentFactory;
import jp.oblato.api.VisitorSource;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

/**
 * BBSコメント一覧のAdapter.
 */
@ContextSingleton
public class BbsCommentAdapter extends CommentRenderer {

    @Inject
    private BbsFragmentController mFragmentHelper;
    @Inject
    private BbsMemberMuteHelper mMemberMuteHelper;
    @Inject
    private BbsCommentFeedbackHelper mCommentFeedbackHelper;
    @Inject
    private BbsCommentDeleteHelper mCommentDeleteHelper;
    @Inject
    private CommunityAdController mAdHelper;

    /**
     * Keyed by comment number, so a comment's ad survives row recycling and is not requested again
     * until destroyAds clears the cache.
     */
    private final SparseArray<CommentAdEntry> adViews = new SparseArray<>();

    @Override
    protected void onPostBindItem(int position, ItemViewHolder holder, BbsComment item) {
        super.onPostBindItem(position, holder, item);
        CommentViewHolder commentHolder = (CommentViewHolder) holder;

        // フィードバック

        if (item.getSenderIsMuted() || item.getFeedback() == null || item.getFeedback().getCount() == 0) {
            // ミュートされたものは「いいね」の数も非表示
            commentHolder.feedbackCountContainer.setVisibility(View.GONE);
            // Cleared as well as hidden, so a recycled row never keeps another comment's count.
            commentHolder.feedbackCount.setText("");
        } else {
            commentHolder.feedbackCountContainer.setVisibility(View.VISIBLE);
            String feedbackCount = String.valueOf(item.getFeedback().getCount());
            commentHolder.feedbackCount.setText(feedbackCount);
        }

        // 広告

        if (mAdHelper.isAdReady() &&
                mManager.getAdInfos() != null) {
            // Ads are handled only when the ad helper is ready and ad infos are loaded; otherwise
            // the container keeps whatever it held. mManager is inherited from CommentRenderer,
            // and the lookup uses the comment number, not the adapter position.
            CommunityAdInfo adInfo = mManager.getAdInfos().get(item.getCommentNumber());
            FrameLayout container = commentHolder.adContainer;
            // No ad follows this comment, so any view that a recycled row left in the container is
            // removed.
            if (adInfo == null) {
                if (container.getChildCount() > 0) {
                    container.removeAllViews();
                }
            } else {
                CommentAdEntry entry = adViews.get(item.getCommentNumber());
                // This comment number has no cached ad yet: the feed ad layout is inflated and the
                // request is issued with the slot's own targeting Bundle.
                if (entry == null) {
                    View view = getInflater().inflate(R.layout.item_ad_feed, container, false);
                    entry = new CommentAdEntry();
                    entry.view = view;
                    entry.adView = view.findViewById(R.id.adView);
                    Uri adTargetUri = CommunityAdController.buildBbsUri(mManager.getCommunityId(), mManager.getBbsId());
                    mAdHelper.showAd(entry.adView, adInfo.toBundle(), adTargetUri.toString(), mManager.getCommunityInfo());
                    adViews.put(item.getCommentNumber(), entry);
                }
                // The view is re-attached only when the container isn't already showing this
                // entry's view, which avoids needless layout work on rebinds.
                if (container.getChildCount() == 0 || container.getChildAt(0) != entry.view) {
                    container.removeAllViews();
                    View view = entry.view;
                    ViewParent parent = view.getParent();
                    // A View can have only one parent, and addView throws if it still has one, so
                    // the view is first detached from the container of the row that showed it
                    // before.
                    if (parent != null) {
                        ((ViewGroup) parent).removeAllViews();
                    }
                    container.addView(entry.view);
                }
            }
        }
    }

    public void destroyAds() {
        // The SparseArray is walked by index through valueAt; clearing afterwards drops the cache,
        // so later binds inflate fresh ad views.
        for (int i = 0; i < adViews.size(); i++) {
            adViews.valueAt(i).adView.destroy();
        }
        adViews.clear();
    }

    public void pauseAds() {
        for (int i = 0; i < adViews.size(); i++) {
            adViews.valueAt(i).adView.pause();
        }
    }

    public void resumeAds() {
        for (int i = 0; i < adViews.size(); i++) {
            adViews.valueAt(i).adView.resume();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_bbs_comment;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        CommentViewHolder holder = new CommentViewHolder(view);
        holder.feedbackCountContainer = view.findViewById(R.id.bbs_feedback_container);
        holder.feedbackCount = view.findViewById(R.id.bbs_feedback_count);
        holder.adContainer = view.findViewById(R.id.ad_container);
        holder.footer = view.findViewById(R.id.footer);
        return holder;
    }

    @Override
    protected void onFeedbackRequested(BbsComment comment, boolean add) {
        mCommentFeedbackHelper.requestFeedback(comment, add);
    }

    @Override
    protected void onDeleteRequested(BbsComment comment) {
        // The hosting activity must be a FragmentActivity. The comment reaches the dialog as a
        // Parcelable under the key comment.
        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putParcelable("comment", comment);
        BbsCommentDeleteHelper.DeleteConfirmDialogFragment dialog = new BbsCommentDeleteHelper.DeleteConfirmDialogFragment();
        dialog.setArguments(args);
        dialog.show(fragmentManager, "FRAGMENT_TAG_DELETE_CONFIRMATION_DIALOG");
    }

    @Override
    protected void onFeedbackClicked(BbsComment comment) {
        // Toggles the sender's mute state by passing the opposite of the comment's current muted
        // flag.
        mMemberMuteHelper.muteMember(comment.getSender().getId(), !comment.getSenderIsMuted());
    }

    @Override
    protected void onMuteClicked(BbsComment comment) {
        // コメントへの返信
        CommunityInfo communityInfo = mManager.getCommunityInfo();
        // Joined members get the post-comment fragment set to reply to this comment; everyone else
        // gets the join dialog. If the needed fragment is absent, nothing happens.
        if (communityInfo.getRequesterContext().getJoinStatus() == CommunityInfo.RequesterContext.JoinStatus.JOINED) {
            // コメントするFragmentを呼び出す
            if (mFragmentHelper.getPostCommentFragment() != null) {
                mFragmentHelper.getPostCommentFragment().setReplyTo(comment, true);
            }
        } else {
            // 参加ダイアログを表示する
            if (mFragmentHelper.getJoinCommunityFragment() != null) {
                mFragmentHelper.getJoinCommunityFragment().showJoinDialog();
            }
        }
    }

    @Override
    protected void onSenderProfileClicked(MixiPerson sender) {
        // Opens the sender's profile within this community, tagged as a community visit.
        Intent intent = ProfileIntentFactory.createIntent(getContext(), mManager.getCommunityId(), sender.getId(), VisitorSource.COMMUNITY);
        getContext().startActivity(intent);
    }

    @Override
    protected void onSenderMuteClicked(MixiPerson sender) {
        // Opens the same profile screen as onSenderProfileClicked.
        Intent intent = ProfileIntentFactory.createIntent(getContext(), mManager.getCommunityId(), sender.getId(), VisitorSource.COMMUNITY);
        getContext().startActivity(intent);
    }

    protected static final class CommentViewHolder extends CommentRenderer.BbsCommentViewHolder {
        View feedbackCountContainer;
        TextView feedbackCount;
        FrameLayout adContainer;
        View footer;

        public CommentViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Pairs an inflated ad layout with the ad view inside it; pause, resume and destroy act on
     * that ad view.
     */
    private static final class CommentAdEntry {
        View view;
        AdManagerAdView adView;
    }
}
