/*
 * Routes a view click to one of ten handlers, picked by an integer kind set when the listener is
 * built. The handlers cover comment replies, event menus, leaving an event, a community details
 * dialog, photo comments and feed navigation. target, data and extra are stored untyped and cast
 * per case, so the objects supplied must match what that case expects. Unlike ActionClickListener,
 * the comment-related cases here keep the comment in extra and the view holder in data.
 */
package app.communication;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.community.feeddetail.BaseFeedRenderer;
import app.community.feeddetail.BbsFeedRenderer;
import app.jaldavan.JaldaVanEntryAdapter;
import app.feed.view.CommentItem;
import community.ui.CommunityDetailsDialogFragment;
import jp.oblato.android.app.community.event.EventTopBackgroundHelper;
import jp.oblato.android.app.community.event.LeaveEventFragment;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.photo.PhotoEntryDetailAdapter;
import jp.oblato.android.profile.renderer.ProfileActivityRenderer;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;
    public final Object extra;

    public ActivityClickListener(Object target, int kind, Object data, Object extra) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.extra = extra;
    }

    /**
     * Sets up the listener for kind 5. The comment goes into extra and the view holder into data,
     * matching the casts in case 5 and in case 0 and the default.
     */
    public ActivityClickListener(PhotoEntryDetailAdapter target, MixiCommentEntity extra, CommentItem.CommentViewHolder data) {
        this.kind = 5;
        this.target = target;
        this.extra = extra;
        this.data = data;
    }

    // kind selects which handler receives target, data and extra.
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                CommunicationEntryDetailAdapter.onCommentReplyClick((CommunicationEntryDetailAdapter) target, (MixiCommentEntity) extra, (CommentItem.CommentViewHolder) data);
                break;
            case 1:
                EventTopBackgroundHelper.showBackgroundMenu((EventTopBackgroundHelper) target, (EventInfo) data, (View) extra);
                break;
            // Shows target and hides data and extra. This undoes kind 1 of ActionClickListener
            // when given the same three views in the same order.
            case 2:
                ((View) target).setVisibility(View.VISIBLE);
                ((View) data).setVisibility(View.GONE);
                ((View) extra).setVisibility(View.GONE);
                break;
            // Passes the view and the EditText to the fragment's leave handler, so data must be a
            // View and extra an EditText.
            case 3:
                LeaveEventFragment.leaveEvent((LeaveEventFragment) target, (View) data, (EditText) extra);
                break;
            // Builds a details dialog on the community activity held in target. data supplies the
            // title and extra the message, and both must be Strings. The params are an empty
            // Bundle, so no further arguments reach the dialog.
            case 4:
                CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder communityDetailsDialogBuilder = new CommunityDetailsDialogFragment.CommunityDetailsDialogBuilder((ViewCommunityActivity) target);
                communityDetailsDialogBuilder.setTitle((String) data);
                communityDetailsDialogBuilder.setMessage((String) extra);
                communityDetailsDialogBuilder.setParams(new Bundle());
                communityDetailsDialogBuilder.show();
                break;
            // This is the kind set by the dedicated PhotoEntryDetailAdapter constructor.
            case 5:
                PhotoEntryDetailAdapter.enqueueCommentAction((PhotoEntryDetailAdapter) target, (MixiCommentEntity) extra, (CommentItem.CommentViewHolder) data);
                break;
            case 6:
                ProfileActivityRenderer.openFeedResource((ProfileActivityRenderer) target, (FeedResourceId) data, (MixiActivity) extra);
                break;
            case 7:
                BbsFeedRenderer.openOwnerProfile((BbsFeedRenderer) target, (MixiTypeFeedDetailApiEntry) data, (BbsInfo) extra);
                break;
            case 8:
                BaseFeedRenderer.openCommentActivity((BaseFeedRenderer) target, (BbsInfo) data, (BbsComment) extra);
                break;
            // Covers 9 and every other unmatched kind. It casts target to JaldaVanEntryAdapter.
            default:
                JaldaVanEntryAdapter.replyToComment((MixiCommentEntity) extra, (CommentItem.CommentViewHolder) data, (JaldaVanEntryAdapter) target);
                break;
        }
    }
}
