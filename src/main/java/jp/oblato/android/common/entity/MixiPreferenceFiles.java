/*
 * Names each SharedPreferences file the app uses and whether it is wiped at logout. getPreferences
 * opens a constant's file in private mode by its exact name, and getDefaultPreferences returns the
 * default file through the application context. clearAll empties the default file plus every file
 * flagged for removal, leaving unflagged ones such as STATIC intact.
 */
package jp.oblato.android.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * アプリ内で使用するPreferenceの種類
 */
public enum MixiPreferenceFiles {
    /** 静的なパラメータ群 */
    STATIC("static", false),

    SETTING_MIXI_RATE_DIALOG("setting_mixi_rate_dialog.pref", false),

    /** フォトアルバムで使用するPreference一覧 */
    PHOTO_PREFERENCE("photo_preference", true),

    FEATURE_ACTIVATION("feature_activation", true),

    /**
     * 各ページの表示に対して、ユーザの設定値を保持する Preference.
     */
    VISIBILITY_PREFERENCE("visibility_preference", true),

    /** 誕生日通知で使用するPreferenceファイル名定数 */
    BIRTHDAY_NOTIFICATION("app_birthday", false),

    /** Commented entries Preferences */
    COMMENTED_ENTRIES("commented_entries", true),

    FEEDBACK_STATUS("feedback_status", true),

    APPLICATION_USER_REQUEST_STATUS("application_user_request_status", true),

    /** リマインダー Preferences */
    REMINDER_STATUS("reminder_status", true),

    /** メッセージ Preferences */
    MESSAGE_STATUS("message_status", true),

    /** Blueリマインダー Preferences */
    BLUE_REMINDER_STATUS("blue_reminder_status", true),

    /** Blueリマインダー® アプリ状態管理用 (ログアウトでPrefは消す) */
    BLUE_REMINDER_LIST("blue_reminder_list", true),

    /** コミュニティ状態管理 */
    COMMUNITY_STATUS("community_status", true),

    /** コミュニティのタイムライン上のフィルター(非表示)設定を一時的に保持しておく */
    COMMUNITY_FEED_TYPE("community_feed_type.pref", true),

    @Deprecated
    SOCIAL_STREAM_FILTER("social_stream_filter.pref", false),

    @Deprecated
    HOME_TOPIC_NOTIFICATION_PREF("home_topic_notification_pref", false),

    /** サービスから委譲するユーザ設定を保持しておく */
    SERVICE_USER_PREFERENCE("service_user_preference", true),

    /**
     * マイミクの足あと通知（通知センター）設定状態確認用
     */
    VISITOR_MAILBOX_STATUS_NOTIFICATION("visitor_mailbox_status_notification", true),

    NEW_FEATURES("newfeatures", false),

    /** Push Service有効性・登録状態用 */
    PUSH_SERVICE("push_service", true),

    /** OAuth認証属性保存用 */
    MIXI_OAUTH_ATTRIBUTES_STORE("jp.oblato.authenticator.MixiOAuthAttributesStore", false),

    /** 掲示板のブックマーク案内 */
    BBS_BOOKMARK_GUIDE("bbs_bookmark_guide.pref", false),

    /** Blueリマインダー状態管理用 (ログアウトでPrefは消えない) */
    BLUE_REMINDER_STATE("blue_reminder_state", false),

    /** スワイプ案内 */
    SWIPE_JACK("swipe_jack.pref", false),

    FEATURE_ACTIVATION_PREF("feature_activation.pref", true),

    MIXI_API_CLIENT_CACHE_PREF("mixi_api_client_cache.pref", true),
    ;

    /**
     * Used verbatim as the file name, so "feature_activation" and "feature_activation.pref" are
     * two separate files. Renaming an entry leaves data stored under the old name unread.
     */
    private final String mFileName;
    /**
     * True means clearAll empties this file. The deprecated entries are false, so they survive
     * logout.
     */
    private final boolean mRemoveOnLogout;

    MixiPreferenceFiles(String fileName, boolean removeOnLogout) {
        mFileName = fileName;
        mRemoveOnLogout = removeOnLogout;
    }

    /**
     * @param context Context
     * @return SharedPreferences
     * @see #getDefaultPreferences(Context)
     */
    public final SharedPreferences getPreferences(Context context) {
        // Files are app-private, and repeated calls with the same name share one file.
        return context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    /**
     * アプリ内部で使用するSharedPreferencesファイルのうち、ログアウト時に削除するものをすべてクリアします。<br>
     */
    public static void clearAll(Context context) {
        SharedPreferences defaultPreferences = getDefaultPreferences(context);
        // The default file has no flag, so it is always cleared first. apply writes in the
        // background, so clearAll returns before the disk is updated.
        defaultPreferences.edit().clear().apply();
        for (MixiPreferenceFiles prefFile: MixiPreferenceFiles.values()) {
            if (prefFile.mRemoveOnLogout) {
                // Only flagged files are cleared, and clearing removes all their keys rather than
                // deleting the file.
                prefFile.getPreferences(context).edit().clear().apply();
            }
        }
    }

    /**
     * PeferenceManager.getDefaultSharedPreferenceは使用せず、
     * このメソッドを使用してデフォルトのインスタンスに保存すること。<br/>
     * @param context
     * @return SharedPreferences
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        // Goes through the application context, so every caller reaches the same default file
        // whatever Context it holds.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
