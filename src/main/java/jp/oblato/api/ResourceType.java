package jp.oblato.api;

import app.compare.ObjectUtils;

/** Defines the different type of resources available through the application */
public enum ResourceType {

    /** Photo album. */
    ALBUM("album", "album"),
    /** Unique photo. */
    PHOTO("photo", "photo"),
    /** Voice. */
    VOICE("voice", "voice"),
    /** JaldaVan. */
    JALDAVAN("jaldavan", "jaldavan"),
    /** Diary. */
    DIARY("diary", "diary"),
    /** Calendar entry. */
    CALENDAR("schedule", "schedule"),
    /** Video. */
    VIDEO("video", "video"),
    /** Review. */
    REVIEW("review", "review"),
    /**
     * The only constant whose service name differs from its endpoint name; lookups use the service
     * name.
     */
    APPLICATION_COMMUNICATION_FEED("platform_feed.application", "platform.feed"),
    /** PR feed. */
    PR("prfeed", "prfeed"),
    /** Community. */
    COMMUNITY("community", "community"),
    /** COMMUNITY_BBS_COMMENT. */
    COMMUNITY_BBS_COMMENT("community_bbs_comment", "community_bbs_comment");

    /**
     * Used in resource keys, in parcels and by toString.
     */
    private final String mServiceResourceName;

    private final String mApiEndpointName;

    ResourceType(String serviceResourceName, String apiEndpointName) {
        this.mServiceResourceName = serviceResourceName;
        this.mApiEndpointName = apiEndpointName;
    }

    /**
     * Retrieve the ResourceType corresponding to the given service resource name.
     * 
     * @param type the string representing the resource type
     * @throws IllegalArgumentException if no resource type matches
     */
    public static ResourceType fromServiceResourceName(String type) {
        // Service names are all distinct, so at most one constant matches. A null name matches
        // none and throws.
        for (ResourceType resourceType : values()) {
            if (ObjectUtils.equalsNullSafe(resourceType.mServiceResourceName, type)) {
                return resourceType;
            }
        }

        throw new IllegalArgumentException("No such resource type : " + type);
    }

    public final String getApiEndpointName() {
        return mApiEndpointName;
    }

    public final String getServiceResourceName() {
        return mServiceResourceName;
    }

    /**
     * Returns the service name, not the constant name, so CALENDAR prints as "schedule".
     */
    @Override
    public final String toString() {
        return mServiceResourceName;
    }

}
