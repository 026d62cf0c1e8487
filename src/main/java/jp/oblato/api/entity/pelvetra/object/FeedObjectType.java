/*
 * Maps each wire object type string to a constant and to the FeedObject subclass that holds that
 * kind of entry. findByObjectType does a linear, case-sensitive scan over a cached copy of
 * values() and falls back to UNKNOWN when nothing matches. Several constants share one class; for
 * example, all the activity types use ActivityFeedObject.
 */
package jp.oblato.api.entity.pelvetra.object;

/**
 * FeedObjectType.
 */
public enum FeedObjectType {
    VOICE("voice", VoiceFeedObject.class),
    JALDAVAN("jaldavan", JaldaVanFeedObject.class),
    PHOTO("photo", PhotoFeedObject.class),
    DIARY("diary", DiaryFeedObject.class),
    DIARY_RSS("diary.rss", DiaryFeedObject.class),
    SCHEDULE("schedule", ScheduleFeedObject.class),
    REVIEW("review", ReviewFeedObject.class),
    ACTIVITY_FAN_CREATE("activity.fan.create", ActivityFeedObject.class),
    ACTIVITY_FAN_FOLLOW("activity.fan.follow", ActivityFeedObject.class),
    ACTIVITY_COMMUNITY("activity.community", ActivityFeedObject.class),
    ACTIVITY_RELATION("activity.relation", ActivityFeedObject.class),
    ACTIVITY_APPLICATION("activity.application", ActivityFeedObject.class),
    ACTIVITY_PROFILE_UPDATE("activity.profile.update", ActivityFeedObject.class),
    ACTIVITY_PROFILE_IMAGE_CREATE("activity.profile.image.create", ActivityFeedObject.class),
    ACTIVITY_PROFILE_IMAGE_UPDATE("activity.profile.image.update", ActivityFeedObject.class),
    PLATFORM_FEED("platform_feed", CommunicationFeedObject.class),
    PLATFORM_FEED_APPLICATION("platform_feed.application", CommunicationFeedObject.class),
    PROFILE_IMAGE_MAIN_UPDATE("profile.image.main.update", ProfileImageObject.class),
    COMMUNITY_EVENT_JOIN("community.event.join", JoinedEventFeedObject.class),
    /**
     * UNKNOWN is the fallback of findByObjectType, so any unmatched string, null included, maps
     * here and to UnknownFeedObject.
     */
    UNKNOWN("_unknown", UnknownFeedObject.class),
    APP_INTERNAL_TIMELINE_GOOGLE_AD("_app_internal_timeline_google_ad", UnknownFeedObject.class),
    APP_INTERNAL_TIMELINE_AD("_app_internal_timeline_ad", UnknownFeedObject.class);

    /**
     * Cached because values() returns a new array on each call; the lookup loop reuses this one.
     */
    private static final FeedObjectType[] allTypes = FeedObjectType.values();

    public static FeedObjectType findByObjectType(final String objectType) {
        for (final FeedObjectType type : FeedObjectType.allTypes) {
            // equals is called on the constant's string, so a null argument matches nothing and
            // ends at UNKNOWN; for example, "diary.rss" returns DIARY_RSS while "Diary" returns
            // UNKNOWN.
            if (type.mObjectType.equals(objectType)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    private final String mObjectType;
    private final Class<? extends FeedObject> mObjectClass;

    private FeedObjectType(final String objectType, final Class<? extends FeedObject> clazz) {
        this.mObjectType = objectType;
        this.mObjectClass = clazz;
    }

    public final Class<? extends FeedObject> getObjectClass() {
        return this.mObjectClass;
    }
}
