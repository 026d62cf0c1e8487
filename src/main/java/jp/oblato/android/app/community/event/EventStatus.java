/*
 * Maps each event status string to the text, indicator drawable and color resources used to
 * display it. fromName turns a raw status string into a constant, and the getters supply the
 * resource ids. Only OPEN uses the open indicator and color; the three closed states share the
 * non-open ones.
 */
package jp.oblato.android.app.community.event;

import jp.oblato.android.R;

public enum EventStatus {
	// @formatter:off
	OPEN("open",
			R.string.event_status_opened,
			R.drawable.private_indicator_open,
			R.color.event_indicator_open),
	EVENT_OVER("event_over",
			R.string.event_status_over,
			R.drawable.private_indicator_non_open,
			R.color.event_indicator_non_open),
	DEADLINE_OVER("deadline_over",
			R.string.event_status_application_ban,
			R.drawable.private_indicator_non_open,
			R.color.event_indicator_non_open),
	MEMBER_OVER("member_over",
			R.string.event_status_capacity_over,
			R.drawable.private_indicator_non_open,
			R.color.event_indicator_non_open),
	;
	// @formatter:on
	private final String mName;
	private final int mTextResourceId;
	private final int mDrawableResourceId;
	private final int mColorResourceId;

	private EventStatus(String name, int textResourceId, int drawableResourceId, int colorResourceId) {
		mName = name;
		mTextResourceId = textResourceId;
		mDrawableResourceId = drawableResourceId;
		mColorResourceId = colorResourceId;
	}

	/**
	 * Linear, case-sensitive search against the status strings passed to the constructors, not
	 * against name(). An unknown or null name returns null, so callers must handle a missing
	 * status.
	 */
	public static EventStatus fromName(String name) {
		EventStatus[] values = EventStatus.values();
		for (EventStatus value : values) {
			if (value.mName.equals(name)) {
				return value;
			}
		}
		return null;
	}

	public final int getTextResourceId() {
		return mTextResourceId;
	}

	public final int getDrawableResourceId() {
		return mDrawableResourceId;
	}

	public final int getColorResourceId() {
		return mColorResourceId;
	}
}
