/*
 * Dispatches a tap to one of four static handlers chosen by an integer code, with the owner and
 * two loosely typed arguments cast only when the click arrives. Code 0 is the BBS reply button, 1
 * shows a photo comment's user, 2 grants a web view geolocation request, and every other code
 * opens a BBS sender's profile.
 */
package jp.oblato.android.app.community.comment;

import android.view.View;
import android.webkit.GeolocationPermissions;

import app.community.feeddetail.CommunityBbsFeedItem;
import jp.oblato.android.app.photo.PhotoEntryDetailAdapter;
import jp.oblato.android.common.webview.ui.MixiWebViewFragment;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import app.feed.view.CommentItem;

public final class CommentClickListener implements View.OnClickListener {
    public CommentClickListener(Object owner, int order, Object firstArg, Object secondArg) {
        this.action = order;
        this.owner = owner;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                BbsCommentRenderer.onReplyClick((BbsCommentRenderer) owner,
                                                 (CommunityInfo) firstArg, (BbsComment) secondArg);
                break;
            case 1:
                // Argument order differs here: the comment comes from secondArg and the view
                // holder from firstArg.
                PhotoEntryDetailAdapter.showCommentUser((PhotoEntryDetailAdapter) owner,
                                                        (MixiCommentEntity) secondArg, (CommentItem.CommentViewHolder) firstArg);
                break;
            case 2:
                MixiWebViewFragment.allowGeolocation((MixiWebViewFragment) owner, (GeolocationPermissions.Callback) firstArg, (String) secondArg);
                break;
            default:
                // Catch-all: any code outside 0 to 2 needs a CommunityBbsFeedItem owner with
                // CommunityInfo and BbsComment arguments, or the casts throw.
                CommunityBbsFeedItem.openSenderProfile((CommunityBbsFeedItem) owner, (CommunityInfo) firstArg, (BbsComment) secondArg);
                break;
        }
    }

    public final int action;
    public final Object owner;
    public final Object firstArg;
    public final Object secondArg;
}
