/*
 * Lists the screens and entry points an analytics event can come from, each paired with a fixed
 * dotted source key that starts with "android.". toString returns that key, so formatting a
 * constant as text, by concatenation or String.valueOf, yields the key rather than the constant
 * name. Each key is set once by the constructor and never changes.
 */
package jp.oblato.android;

public enum MixiAnalyticFrom {
    LOGIN_SCREEN("android.login"),
    LOGOFF_TOP("android.logoff_top"),
    PROFILE_RENDERER("android.profile.renderer"),
    /**
     * Its key, android.app.register, shares the android.app prefix with COMMUNITY_LIST and
     * COMMUNITY_HEADER rather than echoing the constant name, so keys must be looked up here, not
     * derived from names.
     */
    SEARCH_COMMUNITY_TUTORIAL("android.app.register"),
    COMMUNITY_LIST("android.app.community"),
    COMMUNITY_HEADER("android.app.home.community.renderer"),
    MAIN_ACTIVITY_NAVIMENU("android.main.navimenu"),
    MAIN_ACTIVITY_NAVIMENU_FOOTPRINT("android.main.footernavi.footprint"),
    PELVETRA_FEED("android.pelvetra.feed"),
    SWIPE_JACK_AD("android.ad.swipejack"),

    // プロフィールページ
    PERSON_PROFILE("android.person.profile"),
    PERSON_VOICE_FEED("android.person.voice.feed"),
    PERSON_UPDATES_FEED("android.person.updates"),

    // つぶやきページ
    VOICE_DETAIL("android.voice.detail"),
    VOICE_COMPOSE("android.voice.compose"),

    COMMUNICATION_FEED("android.communication.feed"),

    COMMUNICATION_DETAIL("android.communication.detail"),

    // チェックインページ
    CHECK_DETAIL("android.check.detail"),

    // レビューページ
    REVIEW_DETAIL("android.review.detail"),
    PHOTO_DETAIL("android.photo.detail"),
    PHOTO_ALBUM_DETAIL("android.photo.album.detail"),
    MESSAGE_DETAIL("android.message.detail"),
    MESSAGE_COMPOSE("android.message.compose"),
    SEARCH_FRIEND_MENU("android.search_friend.menu"),
    FRIENDREQUEST_DETAIL("android.friendrequest.detail"),

    // 通知
    NOTIFICATION_APPLI_REQUEST("android.notification.appli_request"),
    NOTIFICATION_COMMENT("android.notification.comment"),
    NOTIFICATION_FEEDBACK("android.notification.feedback"),
    NOTIFICATION_OFFICIAL_ANNOUNCEMENT("android.notification.official_announcement"),

    // WebView
    WEBVIEW_LINK("android.webview.link"),
    WEBVIEW_EXCLUSION("android.webview.exclusion"),
    WEBVIEW_OPEN_EXTERNAL_BROWSER("android.webview.open_external_browser"),

    // WebViewBridgeCall
    WEBVIEW_BRIDGE_CALL("android.webview.bridge_call"),

    // AppWidget
    APPWIDGET_UPDATES("android.appwidget.updates"),

    // ライブ壁紙
    LIVEWALLPAPER_PHOTO("android.livewallpaper.photo"),

    // community
    COMMUNITY_VIEW_BBS("android.community.viewbbs"),
    COMMUNITY_VIEW_BBS_COMMENT("android.community.view_bbs_comment"),
    COMMUNITY_VIEW_EVENT_TOP("android.community.view_event_top"),

    // news
    NEWS_VIEWNEWS("android.news.viewnews"),

    // app
    APP_NOTIFICATION_POST_COMPLETE("android.app.notification.post_complete"),
    APP_NEWFEATURE("android.app.newfeature");

    /**
     * Key returned by toString; final and assigned only in the constructor, so each constant keeps
     * one key.
     */
    private final String mFrom;

    MixiAnalyticFrom(final String from) {
        mFrom = from;
    }

    /**
     * Final, so no constant body can change it: COMMUNITY_LIST prints as "android.app.community",
     * not "COMMUNITY_LIST". name() still returns the identifier, and valueOf expects that
     * identifier, not the key.
     */
    @Override
    public final String toString() {
        return mFrom;
    }

}
