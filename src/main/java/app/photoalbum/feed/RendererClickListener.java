/*
 * Dispatches a click to one of six handlers on renderer and helper classes, selected by an integer
 * type. The owner and two argument slots are untyped and cast only when the click arrives. The
 * review constructor fixes type 4 and fills the slots in the order that case expects.
 */
package app.photoalbum.feed;

import android.view.View;
import android.widget.Button;

import app.feed.view.CommentItem;
import app.community.feeddetail.EventFeedItem;
import jp.oblato.android.app.community.event.EventCommentsHelper;
import jp.oblato.android.app.community.view.renderer.ViewCommunityHeaderRenderer;
import jp.oblato.android.profile.renderer.WallRenderer;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.entity.MixiPerson;
import review.detail.ReviewDetailAdapter;

public final class RendererClickListener
implements View.OnClickListener {

    /**
     * Values 0 to 4 have their own cases, and every other value runs the default branch, which
     * expects an EventFeedItem owner.
     */
    public final int type;
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * General constructor; the argument order is owner, type, payload, extra.
     */
    public RendererClickListener(final Object owner, final int type, final Object payload, final Object extra) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Fixes type at 4 and puts the comment in extra and the view holder in payload, the reverse of
     * CommunityClickListener's comment constructor, matching what case 4 casts.
     */
    public RendererClickListener(final MixiCommentEntity mixiCommentEntity, CommentItem.CommentViewHolder viewHolder, final ReviewDetailAdapter reviewDetailAdapter) {
        this.type = 4;
        this.owner = reviewDetailAdapter;
        this.extra = mixiCommentEntity;
        this.payload = viewHolder;
    }

    @Override
    public final void onClick(final View view) {
        switch (type) {
            case 0:
                // Case 0 also expects the view holder in payload and the comment in extra.
                final CommentItem.CommentViewHolder commentViewHolder = (CommentItem.CommentViewHolder) this.payload;
                final MixiCommentEntity mixiCommentEntity = (MixiCommentEntity) this.extra;
                PhotoAlbumDetailAdapter.openCommentUser((PhotoAlbumDetailAdapter) owner, mixiCommentEntity, commentViewHolder);
                break;
            case 1:
                final BbsComment bbsComment = (BbsComment) extra;
                EventCommentsHelper.openCommentThread((EventCommentsHelper) owner, (EventInfo) payload, bbsComment);
                break;
            case 2:
                final Button button = (Button) extra;
                ViewCommunityHeaderRenderer.updateJoinButton((ViewCommunityHeaderRenderer) owner, (MixiTypeCommunityEntryV2) payload, button);
                break;
            case 3:
                final MixiPerson mixiPerson = (MixiPerson) extra;
                WallRenderer.openBirthdayCompose((WallRenderer) owner, (String) payload, mixiPerson);
                break;
            case 4:
                final CommentItem.CommentViewHolder commentViewHolder2 = (CommentItem.CommentViewHolder) payload;
                final ReviewDetailAdapter reviewDetailAdapter = (ReviewDetailAdapter) owner;
                // This call takes the comment first and the adapter last.
                ReviewDetailAdapter.showCommentActions((MixiCommentEntity) extra, commentViewHolder2, reviewDetailAdapter);
                break;
            // Catches any type outside 0 to 4, including negative values.
            default:
                final CommunityInfo communityInfo = (CommunityInfo) payload;
                final BbsInfo bbsInfo = (BbsInfo) extra;
                EventFeedItem.openOwnerProfile((EventFeedItem) owner, communityInfo, bbsInfo);
                break;
        }
    }
}
