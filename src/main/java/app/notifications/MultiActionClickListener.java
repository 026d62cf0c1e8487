/*
 * A second click listener dispatched by action code, covering feedback rows, community boards,
 * events, profile renderers and feed renderers. onClick casts caller and argument to the types
 * each code expects and calls the matching handler. Codes 0 to 15 return from their case, and
 * every other code falls through to the board-page call after the switch. A mismatched code,
 * caller and argument only fails, with ClassCastException, when the view is clicked.
 */
package app.notifications;

import android.view.View;
import android.widget.Button;

import app.community.adapter.BbsDetailAdapter;
import app.community.click.BbsListAdapter;

import jp.oblato.android.R;
import jp.oblato.android.app.RelationListAdapter;
import jp.oblato.android.app.community.ComposeEnqueteActivity;
import jp.oblato.android.app.community.comment.BbsCommentAdapter2;
import jp.oblato.android.app.community.comment.BbsCommentRenderer;
import jp.oblato.android.app.community.event.EventDetailHelper;
import jp.oblato.android.app.community.view.renderer.BbsSectionRenderer;
import jp.oblato.android.app.community.view.renderer.ViewCommunityHeaderRenderer;
import jp.oblato.android.profile.entity.ProfileMixiActivityItem;
import jp.oblato.android.profile.renderer.ActivityFeedRenderer;
import jp.oblato.android.profile.renderer.ProfileIntroductionRenderer;
import jp.oblato.api.entity.MixiActivity;
import jp.oblato.api.entity.MixiFeedback;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.pelvetra.component.VoiceTopic;
import jp.oblato.api.entity.pelvetra.object.CommunicationFeedObject;
import jp.oblato.entity.MixiPerson;

import app.community.feeddetail.CommunityBbsFeedItem;
import feed.renderer.CommunicationFeedRenderer;
import feed.renderer.VoiceFeedRenderer;

/**
 * Click listener that forwards the click to the handler selected by {@code action},
 * passing {@code caller} and {@code argument}.
 */
public final class MultiActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object caller;
    public final Object argument;
    
    public MultiActionClickListener(int action, Object caller, Object argument) {
        this.action = action;
        this.caller = caller;
        this.argument = argument;
    }
    
    @Override
    public void onClick(View view) {
    	// Copied to locals for the early cases; later cases read the fields directly, which gives
    	// the same values because both fields are final.
    	final Object argument = this.argument;
    	final Object caller = this.caller;

        switch (this.action) {
        
        case 0: {
        	
        	// Takes the same path as a row tap in FeedbackListAdapter: the handler gets the first
        	// chance, and the permalink is the fallback.
        	FeedbackListAdapter.handleFeedbackClick((FeedbackListAdapter)caller, (MixiFeedback)argument);
            return;
        }
        
        case 1: {
        	
        	// Hides the tapped button passed as argument and shows the activity's
        	// load_more_container in its place. If the activity has no view with that id,
        	// findViewById returns null and this line throws.
        	ComposeEnqueteActivity activity = (ComposeEnqueteActivity)caller;
        	((Button)argument).setVisibility(View.GONE);
        	activity.findViewById(R.id.load_more_container).setVisibility(View.VISIBLE);
            return;
        }
        
        case 2: {
        	
        	BbsListAdapter.openBbsInfo((BbsListAdapter)caller, (BbsInfo)argument);
            return;
        }

        case 3: {
        	
        	BbsDetailAdapter.requestFeedback((BbsDetailAdapter)caller, (BbsInfo)argument);
            return;
        }

        case 4: {
        	
        	RelationListAdapter.selectRelation((RelationListAdapter)caller, (MixiMemberIntroduction.Relation)argument);
            return;
        }

        case 5: {
        	
        	// This case and case 9 also pass the clicked view to the handler, which no other case
        	// does.
        	BbsCommentRenderer.showCommentMenu((BbsCommentRenderer)caller, (BbsComment)argument, view);
            return;
        }
        
        case 6: {
        	
        	BbsCommentAdapter2.openBbsComment((BbsCommentAdapter2)this.caller, (BbsComment)this.argument);
            return;
        }
        case 7: {
        	EventDetailHelper.addToCalendar((EventDetailHelper)this.caller, (EventInfo)this.argument);
            return;
        }
        case 8: {
        	BbsSectionRenderer.openBbsList((BbsSectionRenderer)this.caller, (String)this.argument);
            return;
        }
        case 9: {
        	ViewCommunityHeaderRenderer.showOwnerMenu((ViewCommunityHeaderRenderer)this.caller, (String)this.argument, view);
            return;
        }
        // Calls an instance method on the header renderer instead of a static helper.
        case 10: {
        	((ViewCommunityHeaderRenderer)this.caller).showDescriptionDialog((MixiTypeCommunityEntryV2)this.argument);
            return;
        }
        case 11: {
        	ActivityFeedRenderer.openActivityDetail((ActivityFeedRenderer)this.caller, (ProfileMixiActivityItem)this.argument);
            return;
        }
        case 12: {
        	ProfileIntroductionRenderer.openIntroductionCompose((ProfileIntroductionRenderer)this.caller, (MixiPerson)this.argument);
            return;
        }
        case 13: {
            // Fully qualified because this profile VoiceFeedRenderer has the same simple name as
            // the imported feed VoiceFeedRenderer used by code 15.
            jp.oblato.android.profile.renderer.VoiceFeedRenderer.launchDetail((jp.oblato.android.profile.renderer.VoiceFeedRenderer)this.caller, (MixiActivity.ActivityObject)this.argument);
            return;
        }
        case 14: {
        	CommunicationFeedRenderer.openLaunchUri((CommunicationFeedRenderer)this.caller, (CommunicationFeedObject)this.argument);
            return;
        }
        case 15: {
        	VoiceFeedRenderer.openVoiceTopic((VoiceFeedRenderer)this.caller, (VoiceTopic)this.argument);
            return;
        }
        }
        
        // Reached by any code outside 0 to 15, including negative ones, so such listeners must
        // carry a CommunityBbsFeedItem and a MixiTypeFeedDetailApiEntry.
        CommunityBbsFeedItem.openBbsPage((CommunityBbsFeedItem)this.caller, (MixiTypeFeedDetailApiEntry)this.argument);
    }
}
