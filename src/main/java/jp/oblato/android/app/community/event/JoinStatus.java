/*
 * Decides how the viewer relates to an event and maps that relation to a label and a badge
 * drawable. resolve checks ownership first, then the joined flag together with the event status. A
 * viewer with no relation gets null, so callers need a fallback.
 */
package jp.oblato.android.app.community.event;

import jp.oblato.android.R;
import jp.oblato.api.entity.community.EventInfo;

/**
 * イベント参加状態を保持する*/
public enum JoinStatus {
	// @formatter:off
	OWNER(R.string.event_join_status_owner,
			R.drawable.event_join_badge_owner),
	JOINING(R.string.event_join_status_apply,
			R.drawable.event_join_badge_joining),
	JOINED(R.string.event_join_status_join,
			R.drawable.event_join_badge_joined),
	;
	// @formatter:on
	private final int mTextResourceId;
	private final int mDrawableResourceId;

	private JoinStatus(int textResourceId, int drawableResourceId) {
		mTextResourceId = textResourceId;
		mDrawableResourceId = drawableResourceId;
	}

	public final int getTextResourceId() {
		return mTextResourceId;
	}

	public final int getDrawableResourceId() {
		return mDrawableResourceId;
	}

	/**
	 * 参加状態を判定します。
	 * 
	 * @param eventInfo
	 *            イベント情報
	 * @param viewer
	 *            イベントを見ているユーザ
	 */
	static JoinStatus resolve(EventInfo eventInfo, String viewer) {
		// Ownership wins over joining, so an owner who is also marked joined resolves to OWNER.
		// viewer must be non-null, since equals is called on it.
		if (!eventInfo.isOwnerNull() && viewer.equals(eventInfo.getOwner().getId())) {
			return OWNER;
		}
		if (eventInfo.isJoined()) {
			// Only a status of event_over gives JOINED. Any other status, including an unknown
			// string that fromName maps to null, gives JOINING.
			if (EventStatus.fromName(eventInfo.getEventStatus()) == EventStatus.EVENT_OVER) {
				return JOINED;
			} else {
				return JOINING;
			}
		}
		return null;
	}
}
