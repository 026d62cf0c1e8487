/*
 * Routes a tap to one of two static handlers chosen by an integer kind. Kind 0 goes to
 * EventTopActionButtonsHelper.handleJoinStatusClick, and any other value goes to
 * FeedbackController.bindFeedbackView together with the tapped view. The helper, value and two
 * Parcelables are stored with general types and cast in onClick, so each kind must be built with
 * objects of the matching types or the tap throws ClassCastException.
 */
package jp.oblato.android.app.community.event;

import android.os.Parcelable;
import android.view.View;

import feedback.FeedbackController;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;
import jp.oblato.api.entity.pelvetra.PelveTraFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;
import jp.oblato.api.entity.pelvetra.object.ResourceFeedObject;

public final class EventMenuClickListener implements View.OnClickListener {

    public final ContextHelper contextHelper;
    public final Parcelable firstParcelable;
    public final Parcelable secondParcelable;
    public final Object value;
    public final int kind;

    /**
     * Parameter order differs from the field order: value comes before the Parcelables and kind
     * comes last.
     */
    public EventMenuClickListener(final ContextHelper contextHelper, final Object value, final Parcelable firstParcelable, final Parcelable secondParcelable, final int kind) {
        this.kind = kind;
        this.contextHelper = contextHelper;
        this.value = value;
        this.firstParcelable = firstParcelable;
        this.secondParcelable = secondParcelable;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0:
                EventTopActionButtonsHelper.handleJoinStatusClick((EventTopActionButtonsHelper) contextHelper, (JoinStatus) value, (CommunityInfo) firstParcelable, (EventInfo) secondParcelable);
                break;
            // Every kind other than 0 lands here, and this is the only path that passes the tapped
            // view along.
            default:
                FeedbackController.bindFeedbackView((FeedbackController) contextHelper, (MixiFeedbackCollection) value, (PelveTraFeedEntity) firstParcelable, (ResourceFeedObject) secondParcelable, view);
        }
    }
}
