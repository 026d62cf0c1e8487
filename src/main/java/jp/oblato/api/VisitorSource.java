/*
 * Pairs each visit source with a route ID and an optional resource ID prefix. toResourceId
 * prepends the prefix, so LIST_FRIEND maps "42" to "person/42", while VISITOR and COMMUNITY have
 * no prefix and return the given ID unchanged.
 */
package jp.oblato.api;

public enum VisitorSource {
    LIST_FRIEND("010001800000", "person/"),
    PROFILE_FRIEND_LIST("010002100002", "person/"),
    PROFILE_WALL("010002900002", "person/"),
    PROFILE_WALL_LIST("010002900001", "person/"),
    VISITOR("010001500002", null),
    COMMUNITY("010001900000", null);

    private final String mRouteId;
    
    private final String mResourceIdPrefix;

    private VisitorSource(String routeId, String resourceIdPrefix) {
        this.mRouteId = routeId;
        this.mResourceIdPrefix = resourceIdPrefix;
    }

    public final String toResourceId(String uniqueId) {
        if (mResourceIdPrefix == null) {
            return uniqueId;
        }
        return new StringBuilder().append(mResourceIdPrefix).append(uniqueId).toString();
    }

    public final String getRouteId() {
        return mRouteId;
    }
}
