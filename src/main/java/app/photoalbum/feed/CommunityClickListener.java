/*
 * Routes a view click to one of several static handler methods on different screen classes, chosen
 * by an integer type fixed at construction. Each listener holds an untyped owner plus up to two
 * arguments. onClick casts these to the classes the chosen case expects, so whoever creates the
 * listener must pair each type with matching objects. The second constructor is shaped for comment
 * rows and stores the layout that cases 0, 4 and 6 read.
 */
package app.photoalbum.feed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.community.feeddetail.BbsFeedItem;
import app.community.feeddetail.CommunityBbsFeedItem;
import app.diary.DiaryDetailAdapter;
import app.feed.view.CommentItem;
import feed.renderer.ProfileImageFeedRenderer;
import jp.oblato.android.app.community.JoinCommunityDialogFragment;
import jp.oblato.android.app.community.event.EventTopActionButtonsHelper;
import jp.oblato.android.app.community.event.JoinEventFragment;
import jp.oblato.android.common.ui.FeedCommentAdapterBase;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import voice.VoiceEntryDetailAdapter;

public final class CommunityClickListener
implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 7 have their own cases, and every other value
     * runs the default branch, which expects a CommunityBbsFeedItem owner.
     */
    public final int type;
    /**
     * The object whose handler runs; it is passed as an argument to a static method, and its
     * required class depends on type.
     */
    public final Object owner;
    public final Object payload;
    public final Object extra;

    /**
     * General constructor; the argument order is owner, type, payload, extra.
     */
    public CommunityClickListener(final Object owner, final int type, final Object payload, final Object extra) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * For comment rows: the adapter becomes owner, the view holder goes to extra and the comment
     * to payload, which is exactly the layout that cases 0, 4 and 6 cast back.
     */
    public CommunityClickListener(final FeedCommentAdapterBase adapterBase, final CommentItem.CommentViewHolder commentViewHolder, final MixiCommentEntity mixiCommentEntity, final int n) {
        this.type = n;
        this.owner = adapterBase;
        this.extra = commentViewHolder;
        this.payload = mixiCommentEntity;
    }

    @Override
    public final void onClick(final View view) {
        // All casts happen here, so a type paired with the wrong objects fails with
        // ClassCastException on the first click, not at construction.
        switch (type) {
            case 0:
                final CommentItem.CommentViewHolder viewHolder = (CommentItem.CommentViewHolder)extra;
                // For example, the comment constructor given a PhotoAlbumDetailAdapter and n = 0
                // lands here with the adapter, the comment and the view holder already in the
                // slots this case reads.
                PhotoAlbumDetailAdapter.submitComment((PhotoAlbumDetailAdapter) owner, (MixiCommentEntity) payload, viewHolder);
                break;
            case 1:
                final CommunityInfo communityInfo = (CommunityInfo) payload;
                final Button button = (Button) extra;
                JoinCommunityDialogFragment.onJoinClicked((JoinCommunityDialogFragment) owner, communityInfo, button);
                break;
            case 2:
                final EventInfo eventInfo = (EventInfo) extra;
                EventTopActionButtonsHelper.startJoinEventPage((EventTopActionButtonsHelper) owner, (CommunityInfo) payload, eventInfo);
                break;
            case 3:
                final View view2 = (View) payload;
                final EditText editText = (EditText) extra;
                JoinEventFragment.joinEvent((JoinEventFragment) owner, view2, editText);
                break;
            case 4:
                final CommentItem.CommentViewHolder commentViewHolder = (CommentItem.CommentViewHolder) extra;
                // Cases 4 and 6 pass the payload first and the owner last, unlike the other cases.
                DiaryDetailAdapter.scrollToComment((MixiCommentEntity) payload, commentViewHolder, (DiaryDetailAdapter) owner);
                break;
            case 5:
                final String s = (String) extra;
                ProfileImageFeedRenderer.openProfileImage((ProfileImageFeedRenderer) owner, (MixiPersonCompat) payload, s);
                break;
            case 6:
                final CommentItem.CommentViewHolder commentViewHolder2 = (CommentItem.CommentViewHolder) extra;
                VoiceEntryDetailAdapter.replyToComment((MixiCommentEntity) payload, commentViewHolder2, (VoiceEntryDetailAdapter) owner);
                break;
            case 7:
                final BbsComment bbsComment = (BbsComment) extra;
                BbsFeedItem.openSenderProfile((BbsFeedItem) owner, (MixiTypeFeedDetailApiEntry) payload, bbsComment);
                break;
            // Catches any type outside 0 to 7, including negative values.
            default:
                final CommunityInfo communityInfo3 = (CommunityInfo) payload;
                final BbsInfo bbsInfo = (BbsInfo) extra;
                CommunityBbsFeedItem.openOwnerProfile((CommunityBbsFeedItem) owner, communityInfo3, bbsInfo);
                break;
        }
    }
}
