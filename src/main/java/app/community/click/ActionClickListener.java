/*
 * Makes one click handler class serve many screens: it stores an integer kind plus two untyped
 * objects, and on click calls the static method that the kind selects. Each caller pairs a kind
 * with a target and an argument of exactly the types that branch casts to. A mismatched pair fails
 * with ClassCastException only when the view is clicked, not when the listener is built. The
 * clicked view itself is forwarded only where a branch needs it.
 */
package app.community.click;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import community.bbs.CommunityBbsViewHelper;
import jp.oblato.android.app.RelationListAdapter;
import jp.oblato.android.app.community.entity.BbsListEntity;
import jp.oblato.android.app.community.event.EventDetailHelper;
import jp.oblato.android.app.community.event.EventManageHelper;
import jp.oblato.android.app.community.view.renderer.BbsSectionRenderer;
import jp.oblato.android.app.community.view.renderer.ViewCommunityHeaderRenderer;
import jp.oblato.android.app.message.ui.StampPagerAdapter;
import jp.oblato.android.app.photo.PhotoEntryDetailAdapter;
import jp.oblato.android.common.widget.ThumbnailView;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileMixiDiaryItem;
import jp.oblato.android.profile.helper.ProfileHeaderHelper;
import jp.oblato.android.profile.renderer.DiaryEntryRenderer;
import jp.oblato.android.profile.renderer.ProfilePersonalActionRenderer;
import jp.oblato.android.profile.renderer.WallRenderer;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.message.MixiStamp;
import jp.oblato.entity.MixiPerson;
import app.community.feeddetail.BbsFeedItem;
import app.community.feeddetail.EventFeedItem;

public final class ActionClickListener implements View.OnClickListener {
    // クリック時に呼び出す処理の種類
    public final int kind;
    /**
     * The object whose static handler is called, cast per kind; kind 13 ignores it.
     */
    public final Object target;
    /**
     * Data handed to the handler with the target, such as a Uri, an id string or a person entity,
     * depending on kind.
     */
    public final Object argument;

    /**
     * Stores the three values as given; nothing is checked until onClick casts them.
     */
    public ActionClickListener(final int kind, final Object target, final Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(final View view) {
        // Kinds 0 through 15 each map to one handler, and every other value, negative or above 15,
        // falls to the default branch. For example, BbsListAdapter builds kind 0 with a list link,
        // which reaches openListLink here.
        switch (kind) {
        case 0: {
            BbsListAdapter.openListLink((BbsListAdapter)this.target, (BbsListEntity.ListLink)this.argument);
            break;
        }
        case 1: {
            RelationListAdapter.showRelationDialog((RelationListAdapter)this.target, (MixiMemberIntroduction.Relation)this.argument);
            break;
        }
        case 2: {
            EventManageHelper.openUri((EventManageHelper)this.target, (Uri)this.argument);
            break;
        }
        case 3: {
            EventDetailHelper.openCommunity((EventDetailHelper)this.target, (CommunityInfo)this.argument);
            break;
        }
        case 4: {
            BbsSectionRenderer.openEventList((BbsSectionRenderer)this.target, (String)this.argument);
            break;
        }
        case 5: {
            ViewCommunityHeaderRenderer.openMemberManagement((ViewCommunityHeaderRenderer)this.target, (String)this.argument);
            break;
        }
        case 6: {
            PhotoEntryDetailAdapter.openAlbumUrl((PhotoEntryDetailAdapter)this.target, (String)this.argument);
            break;
        }
        case 7: {
            ThumbnailView.editImage((ThumbnailView)this.target, (Uri)this.argument);
            break;
        }
        case 8: {
            ProfileHeaderHelper.openCoverEdit((ProfileHeaderHelper)this.target, (MixiPerson)this.argument);
            break;
        }
        case 9: {
            DiaryEntryRenderer.openDiaryComment((DiaryEntryRenderer)this.target, (ProfileMixiDiaryItem)this.argument);
            break;
        }
        case 10: {
            ProfilePersonalActionRenderer.openMessageCompose((ProfilePersonalActionRenderer)this.target, (MixiPerson)this.argument);
            break;
        }
        case 11: {
            // Only this branch passes the clicked view on to its handler.
            WallRenderer.openPostMemberProfile((WallRenderer)this.target, (MixiPerson)this.argument, view);
            break;
        }
        case 12: {
            CommunityBbsViewHelper.jumpToEditBbs((CommunityBbsViewHelper)this.target, (BbsInfo)this.argument);
            break;
        }
        // Opens the profile screen without a target object: the context comes from the clicked
        // view and the member id from the person argument, stored under a fixed extra key.
        case 13: {
            final Context context = view.getContext();
            final String id = ((MixiPerson)this.argument).getId();
            final Intent intent = new Intent(context, (Class)MixiProfileActivity.class);
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", id);
            context.startActivity(intent);
            break;
        }
        case 14: {
            StampPagerAdapter.notifyStampSelected((StampPagerAdapter)this.target, (MixiStamp)this.argument);
            break;
        }
        case 15: {
            BbsFeedItem.openBbsPage((BbsFeedItem)this.target, (MixiTypeFeedDetailApiEntry)this.argument);
            break;
        }
        // Catches every unlisted kind, so a kind outside 0 to 15 still runs the event feed handler
        // and casts its target to EventFeedItem.
        default: {
            EventFeedItem.openBbsPage((EventFeedItem)this.target, (MixiTypeFeedDetailApiEntry)this.argument);
            break;
        }
        }
    }
}
