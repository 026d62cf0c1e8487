/*
 * Lists the link rows of a profile's content summary, each pairing an icon drawable, a title
 * string resource, the NextAction run when the row is chosen and the tracer event name sent for
 * it. The updates and voice rows use ActivityLinkAction built from an activity class, while the
 * diary, review, check, page and game rows use ListPageLinkAction built from a list page URL and a
 * second string.
 */
package jp.oblato.android.profile.helper;

import jp.oblato.R;
import jp.oblato.android.app.PersonUpdatesActivity;
import jp.oblato.android.app.PersonVoiceActivity;

/** プロフィールのコンテンツサマリーのリンク項目. */
public enum ProfileContentSummaryLinkIdentifier {
    UPDATE_POSTS (R.drawable.ic_filter_all, R.string.profile_contents_summary_link_post_list_updates,
            new ActivityLinkAction(PersonUpdatesActivity.class), "tap_updates_item"),
    VOICE_POSTS (R.drawable.ic_list_voice, R.string.profile_contents_summary_link_post_list_voice,
            new ActivityLinkAction(PersonVoiceActivity.class), "tap_voice_item"),
    DIARY_POSTS (R.drawable.ic_list_diary, R.string.profile_contents_summary_link_post_list_diary,
            new ListPageLinkAction("http://social.example/list_diary.pl", "id"), "tap_diary_item"),
    REVIEW_POSTS (R.drawable.ic_list_review, R.string.profile_contents_summary_link_post_list_review,
            new ListPageLinkAction("http://social.example/list_review.pl", "id"), "tap_review_item"),
    /**
     * CHECK_POSTS is the only list-page row whose second argument is owner_id; every other
     * list-page row passes id.
     */
    CHECK_POSTS (R.drawable.ic_list_check, R.string.profile_contents_summary_link_post_list_check,
            new ListPageLinkAction("http://social.example/list_check.pl", "owner_id"), "tap_check_item"),
    JOIN_PAGE (R.drawable.ic_list_page, R.string.profile_contents_summary_link_my_list_join_page,
            new ListPageLinkAction("http://social.example/list_page.pl", "id"), "tap_join_page_item"),
    GAME (R.drawable.ic_list_game, R.string.profile_contents_summary_link_my_list_game,
            new ListPageLinkAction("http://social.example/list_appli.pl", "id"), "tap_game_item"),;

    /**
     * @param iconResourceId 対応アイコン
     * @param titleResourceId 表示タイトルリソースID
     * @param nextAction 項目選択時のアクション
     * @param tracerEvent TRACER_EVENT_NAME
     */
    private ProfileContentSummaryLinkIdentifier(int iconResourceId,
                                                 int titleResourceId,
                                                 NextAction nextAction,
                                                 String tracerEvent) {
        mIconResourceId = iconResourceId;
        mTitleResourceId = titleResourceId;
        mNextAction = nextAction;
        mTracerEvent = tracerEvent;
    }
    /**
     * The action and event name are package-private, unlike the public icon and title IDs, so only
     * code in this package can read them.
     */
    final String mTracerEvent;
    final NextAction mNextAction;
    public final int mIconResourceId;
    public final int mTitleResourceId;
}
