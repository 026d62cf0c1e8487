package jp.oblato.android.notification;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

/**
 * 通知設定タイプ.
 */
public enum NotificationPreferenceType {
    /**
     * The arguments are, in order: screen XML, screen key and screen title, then a key and default
     * pair each for enabled, ringtone, vibration and light. The ringtone default is a string
     * resource; the other defaults are boolean resources.
     */
    FAVORITE
            (2132017175,
                    2131822079,
                    2131821953,
                    2131822075, 2131034129,
                    2131822078, 2131822077,
                    2131822080, 2131034131,
                    2131822076, 2131034130),
    COMMENT
            (2132017174,
                    2131822067,
                    2131821943,
                    2131822063, 2131034123,
                    2131822066, 2131822065,
                    2131822068, 2131034125,
                    2131822064, 2131034124),
    OFFICIAL_ANNOUNCEMENT
            (2132017178,
                    2131822091,
                    2131822006,
                    2131822087, 2131034135,
                    2131822090, 2131822089,
                    2131822092, 2131034137,
                    2131822088, 2131034136),
    COMMUNITY
            (2132017173,
                    2131822073,
                    2131821927,
                    2131822069, 2131034126,
                    2131822072, 2131822071,
                    2131822074, 2131034128,
                    2131822070, 2131034127),
    APPLICATION_USER_REQUEST
            (2132017177,
                    2131822061,
                    2131821990,
                    2131822057, 2131034120,
                    2131822060, 2131822059,
                    2131822062, 2131034122,
                    2131822058, 2131034121),
    MESSAGE
            (2132017176,
                    2131822085,
                    2131821980,
                    2131822081, 2131034132,
                    2131822084, 2131822083,
                    2131822086, 2131034134,
                    2131822082, 2131034133),
    RECOMMEND
            (2132017180,
                    2131822103,
                    2131822038,
                    2131822099, 2131034141,
                    2131822102, 2131822101,
                    2131822104, 2131034143,
                    2131822100, 2131034142),
    PROMOTION
            (2132017179,
                    2131822097,
                    2131822028,
                    2131822093, 2131034138,
                    2131822096, 2131822095,
                    2131822098, 2131034140,
                    2131822094, 2131034139);

    /**
     * values() returns a new array on each call, so this single copy is reused for every lookup.
     */
    private static final NotificationPreferenceType[] ALL = NotificationPreferenceType.values();
    private final int mPreferenceScreenResource;
    private final int mPreferenceScreenKey;
    private final int mPreferenceScreenTitle;
    private final int mNotificationEnabledPreferenceKey;
    private final int mNotificationEnabledDefaultValue;
    private final int mRingtonePreferenceKey;
    private final int mRingtoneDefaultValue;
    private final int mVibrationEnabledPreferenceKey;
    private final int mVibrationEnabledDefaultValue;
    private final int mNotificationLightEnabledPreferenceKey;
    private final int mNotificationLightEnabledDefaultValue;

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
     * This compares resolved key strings and returns null when no type matches, including when key
     * is null.
     */
    public static NotificationPreferenceType findByPreferenceKey(final Activity activity, final String key) {
        for (final NotificationPreferenceType type : ALL) {
            if (TextUtils.equals(activity.getString(type.mPreferenceScreenKey), key)) {
                return type;
            }
        }
        return null;
    }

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
     * The getters read the default SharedPreferences under the resolved key string, and the
     * resource default applies when nothing is stored. A key string that varied by configuration
     * would read a different entry.
     */
    public final boolean isNotificationEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(mNotificationEnabledPreferenceKey),
                        context.getResources().getBoolean(mNotificationEnabledDefaultValue));
    }

    public final int getRingtonePreferenceKey() {
        return mRingtonePreferenceKey;
    }

    /**
     * This returns the stored string or the resource default. MixiNotification.populateBuilder
     * skips an empty result.
     */
    public final String getRingtone(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getResources().getString(mRingtonePreferenceKey),
                        context.getResources().getString(mRingtoneDefaultValue));
    }

    public final boolean isVibrationEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(mVibrationEnabledPreferenceKey),
                        context.getResources().getBoolean(mVibrationEnabledDefaultValue));
    }

    public final boolean isNotificationLightEnabled(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getResources().getString(mNotificationLightEnabledPreferenceKey),
                        context.getResources().getBoolean(mNotificationLightEnabledDefaultValue));
    }
}
