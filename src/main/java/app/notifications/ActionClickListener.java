/*
 * One listener class serves many unrelated click targets: the action code picks the handler, and
 * caller and argument are cast to the types that handler takes. Codes 0 to 12 each have a case
 * that returns, and every other code reaches the call after the switch. Types are only checked at
 * click time, so a caller or argument that does not match its code throws ClassCastException when
 * the view is clicked.
 */
package app.notifications;

import android.net.Uri;
import android.view.View;

import app.community.adapter.BbsDetailAdapter;

import jp.oblato.android.app.community.comment.BbsCommentAdapter2;
import jp.oblato.android.app.community.event.EventDetailHelper;
import jp.oblato.android.app.community.view.renderer.AnnouncementRenderer;
import jp.oblato.android.app.community.view.renderer.ViewCommunityHeaderRenderer;
import jp.oblato.android.profile.entity.ProfileMixiDiaryItem;
import jp.oblato.android.profile.renderer.DiaryEntryRenderer;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.reference.JaldaVanFeedReference;

import community.bbs.CommunityBbsViewHelper;
import feed.renderer.JaldaVanFeedRenderer;
import app.community.feeddetail.BbsFeedRenderer;
import app.community.feeddetail.BaseFeedRenderer;
import app.jaldavan.JaldaVanEntryAdapter;
import review.detail.ReviewDetailAdapter;

/**
 * Click listener that forwards the click to the handler selected by {@code action},
 * passing {@code caller} and {@code argument}.
 */
public final class ActionClickListener implements View.OnClickListener {
    
    /**
     * Chooses the case in onClick, so it must be paired with a caller and an argument of the types
     * that case casts to.
     */
    public final int action;
    /**
     * Stays referenced for as long as the view keeps this listener.
     */
    public final Object caller;
    public final Object argument;
    
    public ActionClickListener(int action, Object caller, Object argument) {
        this.action = action;
        this.caller = caller;
        this.argument = argument;
    }
    
    @Override
    public void onClick(View view) {
        switch (this.action) {
        
        case 0: {
        	
        	// The holder is passed instead of a position, so openNotification can read the row's
        	// current adapter position at click time.
        	NotificationListAdapter.NotificationViewHolder viewHolder = (NotificationListAdapter.NotificationViewHolder)this.argument;
        	NotificationListAdapter.openNotification((NotificationListAdapter)this.caller, viewHolder);
            return;
        }
        
        case 1: {
        	
        	BbsDetailAdapter.openFavoriteList((BbsDetailAdapter)this.caller, (BbsInfo)this.argument);
            return;
        }
        
        case 2: {
        	
        	BbsCommentAdapter2.openSenderProfileFromName((BbsCommentAdapter2)this.caller, (BbsComment)this.argument);
            return;
        }
        
        case 3: {
        	
        	EventDetailHelper.openUri((EventDetailHelper)this.caller, (Uri)this.argument);
            return;
        }
        
        case 4: {
        	
        	AnnouncementRenderer.openUrl((AnnouncementRenderer)this.caller, (String)this.argument);
            return;
        }
        
        case 5: {
        	
        	ViewCommunityHeaderRenderer.openCommunityPage((ViewCommunityHeaderRenderer)this.caller, (String)this.argument);
            return;
        }
        
        // Unlike most cases, this calls an instance method on the caller instead of a static
        // helper that takes the caller as its first argument.
        case 6: {
        	
        	((ViewCommunityHeaderRenderer)this.caller).showCommunityNameDialog((MixiTypeCommunityEntryV2)this.argument);
            return;
        }
        
        case 7: {
        	
        	DiaryEntryRenderer.openDiaryDetail((DiaryEntryRenderer)this.caller, (ProfileMixiDiaryItem)this.argument);
            return;
        }
        
        case 8: {
        	
        	CommunityBbsViewHelper.jumpToCommunity((CommunityBbsViewHelper)this.caller, (CommunityInfo)this.argument);
            return;
        }
        
        case 9: {
        	
        	ReviewDetailAdapter.openUrl((ReviewDetailAdapter)this.caller, (String)this.argument);
            return;
        }
        case 10: {
        	JaldaVanFeedRenderer.showMuteConfirmDialog((JaldaVanFeedRenderer)this.caller, (PelveTraFeedEntity)this.argument);
            return;
        }
        case 11: {
        	// Passes only the entry's bbs object, not the whole entry as case 12 does.
        	BbsFeedRenderer.openBbs((BbsFeedRenderer)this.caller, ((MixiTypeFeedDetailApiEntry)this.argument).getBbs());
            return;
        }
        case 12: {
        	BaseFeedRenderer.openCommunity((BaseFeedRenderer)this.caller, (MixiTypeFeedDetailApiEntry)this.argument);
            return;
        }
        }
        
        // Reached by any code outside 0 to 12, including negative ones, so such listeners must
        // carry a JaldaVanEntryAdapter and a JaldaVanFeedReference.
        JaldaVanEntryAdapter.openReference((JaldaVanEntryAdapter)this.caller, (JaldaVanFeedReference)this.argument);
    }
}
