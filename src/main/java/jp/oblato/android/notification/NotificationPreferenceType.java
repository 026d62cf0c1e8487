/*
 * Describes each user-configurable notification category through Android resource IDs: the
 * preference screen XML, its key and title, and four key/default pairs for enabled, ringtone,
 * vibration and notification light. The is- and get- methods resolve the key and default through
 * the Context's resources and read the default SharedPreferences. A stored value therefore wins,
 * and the resource default applies until the user changes that setting. MixiNotification consults
 * these readers when building and posting, and findByPreferenceKey maps a screen key string back
 * to its constant.
 */
package jp.oblato.android.notification;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;
import jp.oblato.android.R;

/**
 * 通知設定タイプ.
 */
public enum NotificationPreferenceType {
    /**
     * Each constant passes, in constructor order, the screen XML, screen key and screen title,
     * then enabled, ringtone, vibration and light, each as a key string followed by its default.
     * Defaults are bool resources, except the ringtone default, which is a string resource, and
     * each must match the getter that reads it.
     */
    FAVORITE
            (R.xml.pref_sync_feedback_favorite,
                    R.string.preference_notification_favorite_screen_key,
                    R.string.pref_feedback_favorite_title,
                    R.string.preference_notification_favorite_enabled_key, R.bool.preference_notification_favorite_enabled_default,
                    R.string.preference_notification_favorite_ringtone_key, R.string.preference_notification_favorite_ringtone_default,
                    R.string.preference_notification_favorite_vibration_enabled_key, R.bool.preference_notification_favorite_vibration_enabled_default,
                    R.string.preference_notification_favorite_notification_light_enabled_key, R.bool.preference_notification_favorite_notification_light_enabled_default),
    COMMENT
            (R.xml.pref_sync_feedback_comment,
                    R.string.preference_notification_comment_screen_key,
                    R.string.pref_feedback_comment_title,
                    R.string.preference_notification_comment_enabled_key, R.bool.preference_notification_comment_enabled_default,
                    R.string.preference_notification_comment_ringtone_key, R.string.preference_notification_comment_ringtone_default,
                    R.string.preference_notification_comment_vibration_enabled_key, R.bool.preference_notification_comment_vibration_enabled_default,
                    R.string.preference_notification_comment_notification_light_enabled_key, R.bool.preference_notification_comment_notification_light_enabled_default),
    /**
     * OFFICIAL_ANNOUNCEMENT also gates MixiNotification.REMINDER, so switching it off silences
     * reminders too.
     */
    OFFICIAL_ANNOUNCEMENT
            (R.xml.pref_sync_official_announcement,
                    R.string.preference_notification_official_announcement_screen_key,
                    R.string.pref_official_announcement_title,
                    R.string.preference_notification_official_announcement_enabled_key, R.bool.preference_notification_official_announcement_enabled_default,
                    R.string.preference_notification_official_announcement_ringtone_key, R.string.preference_notification_official_announcement_ringtone_default,
                    R.string.preference_notification_official_announcement_vibration_enabled_key, R.bool.preference_notification_official_announcement_vibration_enabled_default,
                    R.string.preference_notification_official_announcement_notification_light_enabled_key, R.bool.preference_notification_official_announcement_notification_light_enabled_default),
    COMMUNITY
            (R.xml.pref_sync_community,
                    R.string.preference_notification_community_screen_key,
                    R.string.pref_community_title,
                    R.string.preference_notification_community_enabled_key, R.bool.preference_notification_community_enabled_default,
                    R.string.preference_notification_community_ringtone_key, R.string.preference_notification_community_ringtone_default,
                    R.string.preference_notification_community_vibration_enabled_key, R.bool.preference_notification_community_vibration_enabled_default,
                    R.string.preference_notification_community_notification_light_enabled_key, R.bool.preference_notification_community_notification_light_enabled_default),
    APPLICATION_USER_REQUEST
            (R.xml.pref_sync_mixi_application_user_request,
                    R.string.preference_notification_application_user_request_screen_key,
                    R.string.pref_mixi_application_user_request_title,
                    R.string.preference_notification_application_user_request_enabled_key, R.bool.preference_notification_application_user_request_enabled_default,
                    R.string.preference_notification_application_user_request_ringtone_key, R.string.preference_notification_application_user_request_ringtone_default,
                    R.string.preference_notification_application_user_request_vibration_enabled_key, R.bool.preference_notification_application_user_request_vibration_enabled_default,
                    R.string.preference_notification_application_user_request_notification_light_enabled_key, R.bool.preference_notification_application_user_request_notification_light_enabled_default),
    MESSAGE
            (R.xml.pref_sync_message,
                    R.string.preference_notification_message_screen_key,
                    R.string.pref_message_title,
                    R.string.preference_notification_message_enabled_key, R.bool.preference_notification_message_enabled_default,
                    R.string.preference_notification_message_ringtone_key, R.string.preference_notification_message_ringtone_default,
                    R.string.preference_notification_message_vibration_enabled_key, R.bool.preference_notification_message_vibration_enabled_default,
                    R.string.preference_notification_message_notification_light_enabled_key, R.bool.preference_notification_message_notification_light_enabled_default),
    /**
     * When RECOMMEND is disabled, show returns null and no recommend notification appears, so its
     * like and comment buttons cannot be reached either.
     */
    RECOMMEND
            (R.xml.pref_sync_recommend_push,
                    R.string.preference_notification_recommend_screen_key,
                    R.string.pref_recommend_push_title,
                    R.string.preference_notification_recommend_enabled_key, R.bool.preference_notification_recommend_enabled_default,
                    R.string.preference_notification_recommend_ringtone_key, R.string.preference_notification_recommend_ringtone_default,
                    R.string.preference_notification_recommend_vibration_enabled_key, R.bool.preference_notification_recommend_vibration_enabled_default,
                    R.string.preference_notification_recommend_notification_light_enabled_key, R.bool.preference_notification_recommend_notification_light_enabled_default),
    PROMOTION
            (R.xml.pref_sync_promotion,
                    R.string.preference_notification_promotion_screen_key,
                    R.string.pref_promotion_title,
                    R.string.preference_notification_promotion_enabled_key, R.bool.preference_notification_promotion_enabled_default,
                    R.string.preference_notification_promotion_ringtone_key, R.string.preference_notification_promotion_ringtone_default,
                    R.string.preference_notification_promotion_vibration_enabled_key, R.bool.preference_notification_promotion_vibration_enabled_default,
                    R.string.preference_notification_promotion_notification_light_enabled_key, R.bool.preference_notification_promotion_notification_light_enabled_default);

    /**
     * Cached once because values() returns a new array copy on every call, and findByPreferenceKey
     * scans it each time.
     */
    private static final NotificationPreferenceType[] ALL = NotificationPreferenceType.values();
    /**
     * These three are resource IDs for the settings UI, not values. The screen key is also what
     * findByPreferenceKey compares against after resolving it.
     */
    private final int mPreferenceScreenResource;
    private final int mPreferenceScreenKey;
    private final int mPreferenceScreenTitle;
    /**
     * Each key field holds a string resource ID, resolved at read time, so the SharedPreferences
     * key follows the resource text. Default fields hold bool resource IDs, except
     * mRingtoneDefaultValue, which holds a string resource ID.
     */
    private final int mNotificationEnabledPreferenceKey;
    private final int mNotificationEnabledDefaultValue;
    private final int mRingtonePreferenceKey;
    private final int mRingtoneDefaultValue;
    private final int mVibrationEnabledPreferenceKey;
    private final int mVibrationEnabledDefaultValue;
    private final int mNotificationLightEnabledPreferenceKey;
    private final int mNotificationLightEnabledDefaultValue;

    /**
     * All eleven arguments are plain ints, so the compiler cannot catch a swapped pair; the order
     * must follow the field list, or a getter will read the wrong resource type and fail at run
     * time.
     */
    NotificationPreferenceType(
            final int preferenceScreenResource,
            final int preferenceScreenKey,
            final int preferenceScreenTitle,
            final int notificationEnabledPreferenceKey,
            final int notificationEnabledDefaultValue,
            final int ringtonePreferenceKey,
            final int ringtoneDefaultValue,
            final int vibrationEnabledPreferenceKey,
            final int vibrationEnabledDefaultValue,
            final int notificationLightEnabledPreferenceKey,
            final int notificationLightEnabledDefaultValue) {
        mPreferenceScreenResource = preferenceScreenResource;
        mPreferenceScreenKey = preferenceScreenKey;
        mPreferenceScreenTitle = preferenceScreenTitle;
        mNotificationEnabledPreferenceKey = notificationEnabledPreferenceKey;
        mNotificationEnabledDefaultValue = notificationEnabledDefaultValue;
        mRingtonePreferenceKey = ringtonePreferenceKey;
        mRingtoneDefaultValue = ringtoneDefaultValue;
        mVibrationEnabledPreferenceKey = vibrationEnabledPreferenceKey;
        mVibrationEnabledDefaultValue = vibrationEnabledDefaultValue;
        mNotificationLightEnabledPreferenceKey = notificationLightEnabledPreferenceKey;
        mNotificationLightEnabledDefaultValue = notificationLightEnabledDefaultValue;
    }

    /**
     * Linear scan comparing each constant's resolved screen key with key, returning the first
     * match or null when none matches. A null key returns null, because TextUtils.equals treats
     * null as unequal to any resolved string.
     */
    public static NotificationPreferenceType findByPreferenceKey(final Activity activity, final String key) {
        for (final NotificationPreferenceType type : ALL) {
            if (TextUtils.equals(activity.getString(type.mPreferenceScreenKey), key)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Returns raw resource IDs, which callers must resolve themselves, unlike the is- readers
     * below that resolve through a Context.
     */
    public final int getPreferenceScreenResource() {
        return mPreferenceScreenResource;
    }

    public final int getPreferenceScreenKey() {
        return mPreferenceScreenKey;
    }

    public final int getPreferenceScreenTitle() {
        return mPreferenceScreenTitle;
    }

    /**
     * Reads the stored boolean under the resolved key and falls back to the bool resource when
     * nothing is stored. For example, with no stored value and a default of true,
     * MixiNotification.show posts notifications of this type.
     */
    public final boolean isNotificationEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(mNotificationEnabledPreferenceKey),
                        context.getResources().getBoolean(mNotificationEnabledDefaultValue));
    }

    /**
     * Gives the key's resource ID rather than the key string, unlike getRingtone, which resolves
     * it and returns the stored value.
     */
    public final int getRingtonePreferenceKey() {
        return mRingtonePreferenceKey;
    }

    /**
     * Returns the stored ringtone string, or the default string resource when nothing is stored.
     * MixiNotification treats an empty result as no custom sound and parses any other value with
     * Uri.parse.
     */
    public final String getRingtone(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getResources().getString(mRingtonePreferenceKey),
                        context.getResources().getString(mRingtoneDefaultValue));
    }

    /**
     * MixiNotification reads this twice per notification: populateBuilder clears builder vibration
     * when it is false, and show adds DEFAULT_VIBRATE when it is true.
     */
    public final boolean isVibrationEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(mVibrationEnabledPreferenceKey),
                        context.getResources().getBoolean(mVibrationEnabledDefaultValue));
    }

    /**
     * When true, MixiNotification.show adds FLAG_SHOW_LIGHTS and DEFAULT_LIGHTS to the built
     * notification. When false, no light bits are added, and the stored default comes from the
     * bool resource as in the other readers.
     */
    public final boolean isNotificationLightEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(mNotificationLightEnabledPreferenceKey),
                        context.getResources().getBoolean(mNotificationLightEnabledDefaultValue));
    }
}
