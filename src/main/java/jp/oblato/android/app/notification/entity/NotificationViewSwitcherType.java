/*
 * Maps each notification tab to its switcher view id, label string id, preference screen key,
 * unread store key, fragment class and notification channel. Callers use the static lookups to
 * resolve a constant from a view id or a store key, then read its attributes. Each lookup is a
 * linear scan over values() in declaration order. Declaration order also sets the ordinals that
 * getOrdinalByViewSwitcherId returns, so reordering the constants changes those numbers.
 */
package jp.oblato.android.app.notification.entity;

import notification.AppBarOffsetListener;
import notification.ApplicationUserRequestFragment;
import notification.CommentRenderer;
import notification.CommunityInfoLoader;
import notification.EventLeaveManager;
import app.reminder.ReminderListFragment;
import notification.StreamFragment;

import jp.oblato.android.R;
import jp.oblato.android.notification.MixiNotification;

/**
 * Enumeration for switching notification {@link Fragment}
 *
 */
public enum NotificationViewSwitcherType {

    FAVORITES(R.id.bt_favorite, R.string.tv_favorite, R.string.preference_notification_favorite_screen_key,
            "favoriteUnread", CommunityInfoLoader.class),
    COMMENTS(R.id.bt_comment, R.string.tv_comment, R.string.preference_notification_comment_screen_key,
            "commentUnread", StreamFragment.class),
    MIXI_REMINDER(R.id.bt_mixi_reminder, R.string.tv_mixi_reminder, R.string.preference_notification_official_announcement_screen_key,
            "reminderUnread", ReminderListFragment.class),
    COMMUNITY(R.id.bt_community, R.string.community, R.string.preference_notification_community_screen_key,
            "communityUnread", EventLeaveManager.class),
    MIXI_APPLICATION_USER_REQUESTS(R.id.bt_mixi_application_user_requests,
            R.string.le_mixi_connect, R.string.preference_notification_application_user_request_screen_key,
            "applicationUserRequestUnread",
            ApplicationUserRequestFragment.class),
    /**
     * Passes 0 as the preference target, so getPreferenceTarget returns 0 for this constant; it
     * also takes the common channel in getNotificationChannelId.
     */
    COMMENTED_ENTRIES(R.id.bt_commented_entry, R.string.commented_diary, 0,
            "commentedEntriesUnread", CommentRenderer.class);

    /**
     * ビューID
     */
    private final int mViewSwitcherId;

    /**
     * ビューの名前が定義されたID
     */
    private final int mViewSwitcherNameId;

    /**
     * 通知の有無などの設定をおこうなう画面のリソースID
     */
    private final int mPreferenceTarget;

    /**
     * 「未読」を表す要素を格納したキー
     */
    private final String mNotificationStoreKey;

    /**
     * 対応するFragment
     */
    private final Class<? extends AppBarOffsetListener> mFragmentClass;

    /**
     * @param viewSwitcherId      ビューID
     * @param viewSwitcherNameId  ビュー名ID
     * @param preferenceTarget    通知の有無などの設定をおこうなう画面リソースID
     * @param notificationStoreKey 未読を表す要素キー
     * @param fragmentClass       対応Fragment
     */
    private NotificationViewSwitcherType(int viewSwitcherId, int viewSwitcherNameId, int preferenceTarget, String notificationStoreKey, Class<? extends AppBarOffsetListener> fragmentClass) {
        this.mViewSwitcherId = viewSwitcherId;
        this.mViewSwitcherNameId = viewSwitcherNameId;
        this.mPreferenceTarget = preferenceTarget;
        this.mNotificationStoreKey = notificationStoreKey;
        this.mFragmentClass = fragmentClass;
    }

    /**
     * コンストラクタで設定された通知ページIDを取得します。
     *
     * @return 通知ページID
     */
    public final int getViewSwitcherId() {
        return this.mViewSwitcherId;
    }

    /**
     * コンストラクタで設定された通知設定ID
     *
     * @return 通知の有無などの設定をおこなう画面のリソースID
     */
    public final int getPreferenceTarget() {
        return this.mPreferenceTarget;
    }

    /**
     * コンストラクタで設定された{@link Fragment}を返します。
     *
     * @return コンストラクタで設定された{@link Fragment}
     */
    public final Class<? extends AppBarOffsetListener> getFragmentClass() {
        return this.mFragmentClass;
    }

    /**
     * 指定されたキーを持つ要素を取得します。
     * キーが「requestUnread」の場合はnullを返します。
     * キーがみつからなかった場合は{@link IllegalArgumentException}を投げます。
     *
     * @param notificationStoreKey キー
     * @return キーに対応する要素
     */
    public static NotificationViewSwitcherType fromNotificationStoreKey(String notificationStoreKey) {
        // Checked before the scan: "requestUnread" belongs to no constant and yields null instead
        // of an exception, so callers must handle null. A null key matches nothing, because
        // equals(null) is false, and ends in the IllegalArgumentException below.
        if ("requestUnread".equals(notificationStoreKey)) {
            return null;
        }
        // If two constants shared a key, the first in declaration order would win; all six keys
        // currently differ.
        for (NotificationViewSwitcherType e : NotificationViewSwitcherType.values()) {
            if (e.getNotificationStoreKey().equals(notificationStoreKey)) {
                return e;
            }
        }
        throw new IllegalArgumentException("no type related with specified key (" + notificationStoreKey + ") found");
    }

    /**
     * 指定された{@link #mViewSwitcherId}を持つ要素を取得します。
     * みつからなかった場合は{@link IllegalArgumentException}を投げます。
     *
     * @param viewSwitcherId ビューID
     * @return 引数{@code viewSwitcherId}を持つ要素
     */
    public static NotificationViewSwitcherType fromViewSwitcherId(int viewSwitcherId) {
        // Compares int resource ids with ==; an id that no constant holds throws instead of
        // returning null.
        for (NotificationViewSwitcherType e : NotificationViewSwitcherType.values()) {
            if (e.getViewSwitcherId() == viewSwitcherId) {
                return e;
            }
        }
        throw new IllegalArgumentException("no type related with specified id (" + viewSwitcherId + ") found");
    }

    /**
     * 指定引数の{@code viewSwitcherId}を持つ自分を特定し、その定数列挙子の順序({@link #ordinal()})の値を返します。
     *
     * @param viewSwitcherId ビューID
     * @return 引数{@code viewSwitcherId}を持つ自分を特定しその順序
     */
    public static int getOrdinalByViewSwitcherId(int viewSwitcherId) {
        // Example: passing R.id.bt_community returns 3, because COMMUNITY is the fourth constant.
        // The method reads the field directly but matches the same constant as
        // fromViewSwitcherId(id).
        for (NotificationViewSwitcherType e : NotificationViewSwitcherType.values()) {
            if (e.mViewSwitcherId == viewSwitcherId) {
                return e.ordinal();
            }
        }
        throw new IllegalArgumentException("no type related with specified id (" + viewSwitcherId + ") found");
    }

    /**
     * Non-null for every declared constant, which lets fromNotificationStoreKey call equals on it
     * without a null check.
     */
    public final String getNotificationStoreKey() {
        return mNotificationStoreKey;
    }

    /**
     * Each constant except COMMENTED_ENTRIES takes its channel id from a MixiNotification
     * constant. COMMENTED_ENTRIES, and any constant added later without its own case, falls
     * through to the shared literal channel id.
     */
    public final String getNotificationChannelId() {
        switch (this) {
            case FAVORITES:
                return MixiNotification.FAVORITE.getChannelId();
            case COMMENTS:
                return MixiNotification.COMMENT.getChannelId();
            case MIXI_REMINDER:
                return MixiNotification.FRIEND_LINK_REQUEST.getChannelId();
            case COMMUNITY:
                return MixiNotification.COMMUNITY.getChannelId();
            case MIXI_APPLICATION_USER_REQUESTS:
                return MixiNotification.APPLICATION_USER_REQUEST.getChannelId();
            case COMMENTED_ENTRIES:
            default:
                return "99_COMMON_NOTIFICATION_CHANNEL";
        }
    }
}
