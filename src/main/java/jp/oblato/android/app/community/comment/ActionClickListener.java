/*
 * Routes a view click to one of several static handlers on other renderers and helpers, chosen by
 * an integer action code fixed at construction. The listener keeps the handler's owner as target
 * and its single input as argument, both typed Object. It casts them to the types the chosen
 * handler needs only when the click arrives, so a code paired with the wrong objects fails with
 * ClassCastException at tap time, not when the listener is built.
 */
package jp.oblato.android.app.community.comment;

import android.view.View;


import app.community.feeddetail.BaseFeedRenderer;
import feed.renderer.JaldaVanFeedRenderer;
import feed.renderer.ReviewFeedRenderer;
import jp.oblato.android.app.community.event.EventOwnerHelper;
import jp.oblato.android.app.community.event.EventTopActionButtonsHelper;
import jp.oblato.api.entity.MixiReminder;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import home.adapters.ReminderAdapter;
import voice.VoiceEntryDetailAdapter;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Callers pick the code; for example BbsCommentRenderer passes 0 with itself as target and the
     * bound BbsComment as argument, so a nickname tap opens that sender's profile.
     */
    public ActionClickListener(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        // Codes 1, 4 and 6 have no caller left: their screens set their own lambdas.
        // Codes 0 to 10 are handled explicitly. Any other value falls through to openBbs.
        switch (action) {
            case 0:
                BbsCommentRenderer.openProfileFromNickname((BbsCommentRenderer) target, (BbsComment) argument);
                break;
            case 2:
                EventTopActionButtonsHelper.startJoinCommunityApproval((EventTopActionButtonsHelper) target, (EventInfo) argument);
                break;
            case 3:
                EventOwnerHelper.openHostedEventHistory((EventOwnerHelper) target, (EventInfo) argument);
                break;
            case 5:
                ReminderAdapter.openReminder((ReminderAdapter) target, (MixiReminder) argument);
                break;
            case 7:
                JaldaVanFeedRenderer.openUrl((JaldaVanFeedRenderer) target, (String) argument);
                break;
            case 8:
                ReviewFeedRenderer.openReviewLink((ReviewFeedRenderer) target, (String) argument);
                break;
            case 9:
                VoiceEntryDetailAdapter.toggleCommentFavorite((VoiceEntryDetailAdapter) target, (MixiCommentEntity) argument);
                break;
            case 10:
                BaseFeedRenderer.showFeedDialog((BaseFeedRenderer) target, (MixiTypeFeedDetailApiEntry) argument);
                break;
            default:
                // Because of this branch, a listener built with a code that has no case must still
                // carry a BaseFeedRenderer target and a BbsInfo argument, or the casts throw on
                // click.
                BaseFeedRenderer.openBbs((BaseFeedRenderer) target, (BbsInfo) argument);
                break;
        }
    }

    /**
     * Set once by the constructor and read on every click; nothing here checks them for null.
     */
    public final int action;
    public final Object target;
    public final Object argument;
}
