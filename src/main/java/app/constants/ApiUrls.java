/*
 * String constants holding the endpoint URLs of a versioned REST API, grouped by feature: people,
 * updates, voice, photo, diary, friend requests, search, share and calendar. Most end in a slash,
 * so a path segment can be appended directly; the diary, friend-request and internal URLs have no
 * trailing slash.
 */
package app.constants;

public final class ApiUrls {

    public static final String peopleUrl = "https://api.sns.example/2/people/";
    public static final String peopleImagesUrl = "https://api.sns.example/2/people/images/";

    public static final String updatesUrl = "https://api.sns.example/2/updates/";

    public static final String voiceStatusesUrl = "https://api.sns.example/2/voice/statuses/";
    public static final String voiceRepliesUrl = "https://api.sns.example/2/voice/replies/";
    public static final String voiceFavoritesUrl = "https://api.sns.example/2/voice/favorites/";

    public static final String photoMediaItemsUrl = "https://api.sns.example/2/photo/mediaItems/";
    public static final String photoAlbumsUrl = "https://api.sns.example/2/photo/albums/";

    public static final String diaryArticlesUrl = "https://api.sns.example/2/diary/articles/@me/@self";

    public static final String friendRequestsUrl = "https://api.sns.example/2/friendrequests";

    public static final String internalUrl = "https://api.sns.example/2/internal";

    public static final String searchPeopleUrl = "https://api.sns.example/2/search/people/";

    public static final String shareUrl = "https://api.sns.example/2/share/";

    public static final String calendarSchedulesUrl = "https://api.sns.example/2/calendar/schedules/";

    /**
     * The private constructor and the final class mean the class can be neither instantiated nor
     * subclassed; it only carries constants.
     */
    private ApiUrls() {
    }

}
