/*
 * Routes a view click to one of several comment, feed, profile and review handlers, chosen by an
 * integer kind fixed at construction. The three Object fields carry that handler's arguments
 * untyped. Each caller must pair a kind with objects of exactly the types the matching case casts
 * to, or the click throws ClassCastException.
 */
package app.communication;

import android.view.View;

import app.community.feeddetail.BbsFeedItem;
import app.community.feeddetail.CommunityFeedRenderer;
import app.jaldavan.JaldaVanEntryAdapter;
import app.feed.view.CommentItem;
import jp.oblato.android.profile.entity.ProfileMixiActivityItem;
import jp.oblato.android.profile.renderer.ProfileTimelineRenderer;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import review.detail.ReviewDetailAdapter;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Every kind except 1 passes target as the object that handles the click. Kind 1 uses it as
     * the view to hide.
     */
    public final Object target;
    public final int kind;
    public final Object data;
    public final Object extra;

    public ActionClickListener(Object target, int kind, Object data, Object extra) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Sets up the listener for kind 3, pairing a comment with its view holder for the review
     * detail adapter. Calling the general constructor with kind 3 gives the same state.
     */
    public ActionClickListener(MixiCommentEntity data, CommentItem.CommentViewHolder extra, ReviewDetailAdapter target) {
        this.kind = 3;
        this.target = target;
        this.extra = extra;
        this.data = data;
    }

    // kind selects which handler receives target, data and extra.
    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CommunicationEntryDetailAdapter.postCommentTask((CommunicationEntryDetailAdapter) target, (MixiCommentEntity) data, (CommentItem.CommentViewHolder) extra);
                return;
            // Hides target and shows data and extra. This is the reverse of kind 2 in
            // ActivityClickListener, so a pair of these listeners can toggle the same three views
            // back and forth.
            case 1:
                ((View) this.target).setVisibility(View.GONE);
                ((View) this.data).setVisibility(View.VISIBLE);
                ((View) this.extra).setVisibility(View.VISIBLE);
                return;
            case 2:
                ProfileTimelineRenderer.openActivity((ProfileTimelineRenderer) this.target, (ProfileMixiActivityItem) this.data, (MixiActivity) this.extra);
                return;
            // The argument order differs from the field order here: the adapter goes last, after
            // the comment and its holder.
            case 3:
                ReviewDetailAdapter.scrollToUserComment((MixiCommentEntity) this.data, (CommentItem.CommentViewHolder) this.extra, (ReviewDetailAdapter) target);
                return;
            case 4:
                CommunityFeedRenderer.openOwnerProfile((CommunityFeedRenderer) target, (CommunityInfo) this.data, (BbsInfo) this.extra);
                return;
            case 5:
                BbsFeedItem.openOwnerProfile((BbsFeedItem) this.target, (MixiTypeFeedDetailApiEntry) this.data, (BbsInfo) this.extra);
                return;
            // Kind 6, and any value outside 0 to 5 including negatives, lands here. It requires a
            // JaldaVanEntryAdapter target, a MixiCommentEntity in data and a comment view holder
            // in extra.
            default:
                JaldaVanEntryAdapter.postCommentAction((MixiCommentEntity) this.data, (CommentItem.CommentViewHolder) this.extra, (JaldaVanEntryAdapter) this.target);
                return;
        }
    }
}
