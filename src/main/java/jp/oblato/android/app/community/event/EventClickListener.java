/*
 * Routes a click to one of three static handlers, chosen by kind, and casts the stored target and
 * payload to the types that handler needs. Kind 0 handles a more click with its holder, kind 1
 * opens an event owner's profile, and any other value opens all comments for the event.
 */
package jp.oblato.android.app.community.event;

import android.view.View;

import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.EventInfo;

// synthetic class
public final class EventClickListener implements View.OnClickListener {

	public final int kind;
	public final ContextHelper target;
	public final Object payload;

	/**
	 * The parameter order differs from the field order: target, then payload, then kind.
	 */
	public EventClickListener(ContextHelper target, Object payload, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
	}
	
	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
				// Each branch casts target from ContextHelper to a concrete helper class, so the
				// kind must match the object that was passed in.
				CommunityBbsMoreItem.onMoreClicked((CommunityBbsMoreItem)target, (CommunityBbsMoreItem.MoreItemHolder)payload);
				break;
			case 1:
				EventOwnerHelper.openOwnerProfile((EventOwnerHelper) target, (EventInfo) payload);
				break;
			default :
				EventCommentsHelper.openAllComments((EventCommentsHelper) target, (EventInfo)payload);
				break;
		}
	}
	
}
