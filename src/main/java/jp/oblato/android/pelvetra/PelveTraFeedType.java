/*
 * Defines a table pairing feed type strings with numeric type codes, and a helper that pulls the
 * object type out of a JSON item string.
 */
package jp.oblato.android.pelvetra;

import org.json.JSONException;
import org.json.JSONObject;

public final class PelveTraFeedType {

	/**
	 * Codes are not unique: check and like share 2, diary and diary.rss share 5, every activity.*
	 * type shares 9, and the two platform_feed subtypes use 10 while plain platform_feed uses 11.
	 */
	enum PelveTraFeedTypeCollection {
		VOICE("voice", 1),
		CHECK("check", 2),
		CHECKIN("checkin", 3),
		LIKE("like", 2),
		PHOTO("photo", 4),
		DIARY("diary", 5),
		DIARY_RSS("diary.rss", 5),
		SCHEDULE("schedule", 6),
		REVIEW("review", 7),
		ACTIVITY_FAN_CREATE("activity.fan.create", 9),
		ACTIVITY_FAN_FOLLOW("activity.fan.follow", 9),
		ACTIVITY_COMMUNITY("activity.community", 9),
		ACTIVITY_RELATION("activity.relation", 9),
		ACTIVITY_APPLICATION("activity.application", 9),
		ACTIVITY_GAME_MBGA("activity.game.mbga", 9),
		ACTIVITY_PROFILE_UPDATE("activity.profile.update", 9),
		ACTIVITY_PROFILE_IMAGE_CREATE("activity.profile.image.create", 9),
		ACTIVITY_PROFILE_IMAGE_UPDATE("activity.profile.image.update", 9),
		ACTIVITY_SCHOOL("activity.school", 9),
		PLATFORM_FEED("platform_feed", 11),
		PLATFORM_FEED_APPLICATION("platform_feed.application", 10),
		PLATFORM_FEED_MOBAGE_APPLICATION("platform_feed.mobage_application", 10),
		PROFILE_IMAGE_MAIN_UPDATE("profile.image.main.update", 13),
		AD("timeline_ad", 14);

		final String mFeedType;
		final int mTypeCode;

		PelveTraFeedTypeCollection(String feedType, int typeCode) {
			mFeedType = feedType;
			mTypeCode = typeCode;
		}
	}

	/**
	 * オブジェクトタイプの取得.
	 */
	static String getObjectType(String itemData) {
		String objectType = null;
		// Returns null when the text is not valid JSON or has no object_type key, since getString
		// throws JSONException in both cases and it is swallowed below.
		try {
			JSONObject object = new JSONObject(itemData);
			objectType = object.getString("object_type");
		} catch (JSONException e) {}
		return objectType;
	}
}
