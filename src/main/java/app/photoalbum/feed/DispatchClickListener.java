/*
 * Dispatches a click to one of ten actions selected by an integer type, using a single owner and
 * one payload instead of the two-argument form of the other listeners. Most cases cast the owner
 * and payload and call a static method on the owner's class. Case 4 replays a menu action, and
 * case 7 calls an instance method; cases 0 and 7 also forward the clicked view. The casts happen
 * only in onClick, so mismatched construction shows up as ClassCastException when the view is
 * tapped.
 */
package app.photoalbum.feed;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.community.feeddetail.BbsFeedItem;
import app.wall.WallAdapter;
import community.bbs.CommunityBbsViewHelper;
import home.adapters.MemberRecommendationAdapter;
import jp.oblato.android.app.community.BbsDetailActivity;
import jp.oblato.android.app.community.view.renderer.BbsSectionRenderer;
import jp.oblato.android.app.community.view.renderer.ViewCommunityHeaderRenderer;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.entity.MixiWallEntry;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.pelvetra.object.PhotoFeedObject;
import profile.introduction.IntroductionAdapter;

public final class DispatchClickListener
implements View.OnClickListener {

    // selects which owner method handles the click
    public final int type;
    /**
     * Receiver of the dispatched call. Most cases pass it to a static method, case 4 treats it as
     * a Menu, and case 7 calls openProfile on it directly.
     */
    public final Object owner;
    public final Object payload;

    /**
     * The argument order here is type, owner, payload.
     */
    public DispatchClickListener(final int type, final Object owner, final Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    @Override public final void onClick(final View view) {
        switch (type) {
            case 0:
                final PhotoFeedObject photoFeedObject = (PhotoFeedObject) payload;
                // The tapped view itself is handed on here and in case 7, so the handler can work
                // from the view that was clicked.
                PhotoAlbumDetailAdapter.openPhotoEntryDetail((PhotoAlbumDetailAdapter) owner, photoFeedObject, view);
                break;
            case 1:
                BbsDetailActivity.reloadFeedback((BbsDetailActivity) owner, (BbsInfo) payload);
                break;
            case 2:
                BbsSectionRenderer.openEnqueteList((BbsSectionRenderer) owner, (String) payload);
                break;
            case 3:
                ViewCommunityHeaderRenderer.openInvitePage((ViewCommunityHeaderRenderer) owner, (String) payload);
                break;
            case 4:
                // Replays a menu item from an ordinary view click: the item's id is read and the
                // owning Menu performs that action with flags 0, meaning no FLAG_ options.
                final int itemId = ((MenuItem) payload).getItemId();
                ((Menu) owner).performIdentifierAction(itemId, 0);
                break;
            case 5:
                CommunityBbsViewHelper.jumpToDeleteBbs((CommunityBbsViewHelper) owner, (BbsInfo) payload);
                break;
            case 6:
                final MixiMemberIntroduction mixiMemberIntroduction = (MixiMemberIntroduction) payload;
                IntroductionAdapter.showIntroductionDialog((IntroductionAdapter) owner, mixiMemberIntroduction);
                break;
            case 7:
                final MixiWallEntry mixiWallEntry = (MixiWallEntry) payload;
                ((WallAdapter) owner).openProfile(mixiWallEntry, view);
                break;
            case 8:
                final MixiMemberRecommendation mixiMemberRecommendation = (MixiMemberRecommendation) payload;
                MemberRecommendationAdapter.openAddFriend((MemberRecommendationAdapter) owner, mixiMemberRecommendation);
                break;
            // Catches every type other than 0 to 8.
            default:
                BbsFeedItem.openReplyEnquete((BbsFeedItem) owner, (MixiTypeFeedDetailApiEntry) payload);
                break;
        }
    }
}
