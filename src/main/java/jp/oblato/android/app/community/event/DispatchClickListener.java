/*
 * Routes a tap to one of several static handlers across the app, chosen by an integer kind fixed
 * at construction. The target and two argument objects are stored untyped and cast inside onClick
 * to the types the chosen handler takes. A caller must therefore pair each kind with objects of
 * matching types, or the tap throws ClassCastException. Kinds 0 through 6 each select one handler,
 * and every other value falls through to MessageRenderer.showDeleteProgress.
 */
package jp.oblato.android.app.community.event;

import android.view.View;
import android.webkit.GeolocationPermissions;

import app.feed.view.CommentItem;
import app.diary.DiaryDetailAdapter;
import app.community.feeddetail.BbsFeedRenderer;
import app.community.feeddetail.EventFeedItem;
import ui.holder.ListItemHolder;
import jp.oblato.android.common.webview.ui.MixiWebViewFragment;
import jp.oblato.android.profile.helper.ProfileHeaderHelper;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import jp.oblato.entity.MixiPerson;
import app.message.render.MessageRenderer;
import voice.VoiceEntryDetailAdapter;

public final class DispatchClickListener implements View.OnClickListener {

    /**
     * Public and final so one instance is fully described by these four values; their runtime
     * types must match what the chosen case casts to.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final int kind;

    public DispatchClickListener(final Object target, final int kind, final Object firstArg, final Object secondArg) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(final View v) {
        // Cases 3 and 4 pass both arguments first and the target last, following those handlers'
        // parameter order.
        switch (kind) {
            case 0:
                EventTopActionButtonsHelper.startJoinEventActivity((EventTopActionButtonsHelper) target, (CommunityInfo) firstArg, (EventInfo) secondArg);
                break;
            case 1:
                MixiWebViewFragment.denyGeolocation((MixiWebViewFragment) target, (GeolocationPermissions.Callback) firstArg, (String) secondArg);
                break;
            case 2:
                ProfileHeaderHelper.openProfileImage((ProfileHeaderHelper) target, (MixiLinkStatus) firstArg, (MixiPerson) secondArg);
                break;
            case 3:
                DiaryDetailAdapter.dispatchCommentTransaction((MixiCommentEntity) firstArg, (CommentItem.CommentViewHolder) secondArg, (DiaryDetailAdapter) target);
                break;
            case 4:
                VoiceEntryDetailAdapter.deleteComment((MixiCommentEntity) firstArg, (CommentItem.CommentViewHolder) secondArg, (VoiceEntryDetailAdapter) target);
                break;
            case 5:
                BbsFeedRenderer.openSenderProfile((BbsFeedRenderer) target, (MixiTypeFeedDetailApiEntry) firstArg, (BbsComment) secondArg);
                break;
            case 6:
                EventFeedItem.openSenderProfile((EventFeedItem) target, (CommunityInfo) firstArg, (BbsComment) secondArg);
                break;
            // Catches every kind outside 0 to 6, including negatives.
            default:
                MessageRenderer.showDeleteProgress((MessageRenderer) target, (ListItemHolder) firstArg, (MixiMessageV2) secondArg);
        }
    }
}
