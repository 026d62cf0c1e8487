/*
 * Keeps the comment-form area of the thread screen in step with the user's membership: members get
 * the post-comment fragment and everyone else gets the join-community footer, both in the same
 * container. updateFragments first re-reads both fragments from the activity's fragment manager by
 * tag, so the fields match whatever is attached, then reads thread and community info from the
 * injected manager and stops there if either is missing. Otherwise a single transaction removes
 * the fragment that is not wanted, adds the wanted one if it is absent, and commits.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.JoinCommunityFooterFragment;
import jp.oblato.android.app.community.fragments.PostBbsCommentFragment2;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice's ContextSingleton gives one controller per context.
 */
@ContextSingleton
public class BbsFragmentController extends ContextHelper {
    @Inject
    private ViewBbsManager mManager;
    private PostBbsCommentFragment2 postCommentFragment;

    public final JoinCommunityFooterFragment getJoinCommunityFragment() {
        return this.joinCommunityFragment;
    }

    private JoinCommunityFooterFragment joinCommunityFragment;

    public final PostBbsCommentFragment2 getPostCommentFragment() {
        return this.postCommentFragment;
    }

    public final void updateFragments(final boolean b) {
        // These tags must match those passed to transaction.add below, or an attached fragment
        // would be missed and a second copy added.
        this.postCommentFragment = (PostBbsCommentFragment2) ((FragmentActivity) this.getActivity()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_POST_COMMENT");
        this.joinCommunityFragment = (JoinCommunityFooterFragment) ((FragmentActivity) this.getActivity()).getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_JOIN_COMMUNITY");
        final BbsInfo bbsInfo = this.mManager.getBbsInfo();
        final CommunityInfo communityInfo = this.mManager.getCommunityInfo();
        // When either info is missing no transaction is built, and the fields keep whatever the
        // tag lookups found.
        if (communityInfo == null || bbsInfo == null) {
            return;
        }
        final FragmentTransaction transaction = ((FragmentActivity) this.getActivity()).getSupportFragmentManager().beginTransaction();
        if (communityInfo.getRequesterContext().getJoinStatus() == CommunityInfo.RequesterContext.JoinStatus.JOINED) {
            if (this.joinCommunityFragment != null) {
                transaction.remove(this.joinCommunityFragment);
                // Clearing the field means that, after a call that gets past the null check, only
                // one of the two fields is non-null.
                this.joinCommunityFragment = null;
            }
            if (this.postCommentFragment == null) {
                this.postCommentFragment = PostBbsCommentFragment2.newInstance(
                        this.mManager.getBbsId(),
                        this.mManager.getCommunityId(),
                        communityInfo,
                        bbsInfo,
                        null,
                        false,
                        b);
                transaction.add(R.id.comment_form_fragment_container, this.postCommentFragment, "FRAGMENT_TAG_POST_COMMENT");
            }
        } else {
            if (this.postCommentFragment != null) {
                transaction.remove(this.postCommentFragment);
                this.postCommentFragment = null;
            }
            if (this.joinCommunityFragment == null) {
                final Bundle arguments = new Bundle();
                // The join footer receives the community info through its arguments bundle under
                // COMMUNITY_INFO.
                arguments.putParcelable("COMMUNITY_INFO", communityInfo);
                final JoinCommunityFooterFragment joinCommunityFragment = new JoinCommunityFooterFragment();
                joinCommunityFragment.setArguments(arguments);
                this.joinCommunityFragment = joinCommunityFragment;
                transaction.add(R.id.comment_form_fragment_container, this.joinCommunityFragment, "FRAGMENT_TAG_JOIN_COMMUNITY");
            }
        }
        // The commit happens even when neither branch changed anything, in which case the
        // transaction is empty.
        transaction.commit();
    }
}
