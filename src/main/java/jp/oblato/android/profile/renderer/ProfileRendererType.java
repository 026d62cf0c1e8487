/*
 * Lists each kind of profile row with the renderer class that draws it. The adapter uses ordinal()
 * as the RecyclerView view type, so declaration order defines the view type numbers, and FOOTER
 * also covers positions that have no item. Constant names do not always match their renderers, for
 * example TABS uses ProfileDiaryRenderer.
 */
package jp.oblato.android.profile.renderer;

public enum ProfileRendererType {

    PERSONAL_ACTION(ProfilePersonalActionRenderer.class),
    JOINED_COMMUNITY(ProfileCommunitiesRenderer.class),
    FRIEND_LIST(FriendListRenderer.class),
    RECENT_PHOTO(ProfileRecentPhotoRenderer.class),
    INTRODUCTION(ProfileIntroductionRenderer.class),
    WALL(WallRenderer.class),
    TABS(ProfileDiaryRenderer.class),
    FOOTER(DiarySearchRenderer.class),
    SIMPLE_FEED(ProfileTimelineRenderer.class),
    VOICE_FEED(VoiceFeedRenderer.class),
    DIARY_FEED(ActivityFeedRenderer.class),
    PHOTO_FEED(ProfileActivityRenderer.class),
    INTERNAL_VOICE_FEED(ProfileVoiceRenderer.class),
    INTERNAL_DIARY_FEED(DiaryEntryRenderer.class),
    ;

    /**
     * The renderer class for this row kind, read through getRendererClass.
     */
    private final Class<? extends ProfileContentRenderer> mRendererClass;

    ProfileRendererType(Class<? extends ProfileContentRenderer> rendererClass) {
        this.mRendererClass = rendererClass;
    }

    public final Class<? extends ProfileContentRenderer> getRendererClass() {
        return mRendererClass;
    }
}
