/*
 * Shows the detail settings of one notification type, chosen by the "preference_key" argument, and
 * keeps the server's observer settings in step with that type's on/off switch. onCreate resolves
 * the type, loads its screen resource, wires the ringtone summary and registers as a
 * shared-preference listener, which onDestroy removes again. Each change of the type's enabled key
 * sends one configuration, push name to "1" or "0", through PushServiceManager.updateObserver;
 * changes of every other key are ignored.
 */
package settings;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import java.util.HashMap;

import app.inject.RoboInjectors;
import jp.oblato.R;
import jp.oblato.android.notification.NotificationPreferenceType;
import jp.oblato.android.push.PushServiceManager;

/**
 * 通知の種類ひとつの詳細設定 (通知の有無、着信音、バイブレーション、ライト)。
 * 引数 "preference_key" がその種類の画面キー。通知の有無を切り替えるとサーバーの通知設定も更新する。
 */
public class NotificationPreferenceTypeFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_TYPE = 0;

    /**
     * Null when the key matched no type; onCreate then finishes the activity before the listener
     * is registered.
     */
    private NotificationPreferenceType mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments are handled like a missing key: null is passed to the lookup.
        final String preferenceKey = getArguments() != null ? getArguments().getString("preference_key") : null;
        mType = NotificationPreferenceType.findByPreferenceKey(getActivity(), preferenceKey);
        // An unknown key has no screen to show.
        if (mType == null) {
            // Returning here leaves the listener unregistered, so onDestroy's unregister has
            // nothing to remove.
            getActivity().finish();
            return;
        }
        getActivity().setTitle(mType.getPreferenceScreenTitle());
        addPreferencesFromResource(mType.getPreferenceScreenResource());

        // Not every type's screen has a ringtone row. The summary is set once from the stored
        // ringtone, then again from each new value as it is chosen.
        final Preference ringtone = findPreference(getString(mType.getRingtonePreferenceKey()));
        if (ringtone != null) {
            setRingtoneSummary(ringtone, mType.getRingtone(getActivity()));
            ringtone.setOnPreferenceChangeListener((preference, newValue) -> {
                setRingtoneSummary(preference, (String) newValue);
                // Returning true lets the chosen value be stored.
                return true;
            });
        }
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * "" means silent. A URI that RingtoneManager cannot resolve gets an empty summary.
     */
    private void setRingtoneSummary(Preference preference, String ringtoneUriString) {
        // TextUtils.isEmpty is true for both null and "", so a missing value also shows the off
        // label.
        if (TextUtils.isEmpty(ringtoneUriString)) {
            preference.setSummary(R.string.preferences_ringtone_off_label);
        } else {
            final Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(ringtoneUriString));
            preference.setSummary(ringtone != null ? ringtone.getTitle(getActivity()) : "");
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys are compared as resolved strings; ringtone, vibration and light changes, and the
        // keys of other types, return here.
        if (mType == null || !getActivity().getString(getEnabledKey(mType)).equals(key)) {
            return;
        }
        final HashMap<String, String> configurations = new HashMap<>(1);
        // The value is read back through mType rather than from the changed preferences. Example:
        // turning COMMENT off sends {"comment": "0"}.
        configurations.put(getPushName(mType), mType.isNotificationEnabled(getActivity()) ? "1" : "0");
        // The PushServiceManager comes from the application's injector, not from a screen scope.
        RoboInjectors.getInjector(getActivity().getApplication()).getInstance(PushServiceManager.class)
                .updateObserver(configurations);
    }

    /**
     * The on/off key of each type, as in pref_sync_*.xml.
     */
    private static int getEnabledKey(NotificationPreferenceType type) {
        // PROMOTION, and any type without a case of its own, falls to the promotion key.
        switch (type) {
            case FAVORITE:
                return R.string.preference_notification_favorite_enabled_key;
            case COMMENT:
                return R.string.preference_notification_comment_enabled_key;
            case OFFICIAL_ANNOUNCEMENT:
                return R.string.preference_notification_official_announcement_enabled_key;
            case COMMUNITY:
                return R.string.preference_notification_community_enabled_key;
            case APPLICATION_USER_REQUEST:
                return R.string.preference_notification_application_user_request_enabled_key;
            case MESSAGE:
                return R.string.preference_notification_message_enabled_key;
            case RECOMMEND:
                return R.string.preference_notification_recommend_enabled_key;
            case PROMOTION:
            default:
                return R.string.preference_notification_promotion_enabled_key;
        }
    }

    /**
     * The observer configuration name the server knows the type by (the CreateResourceEvent name).
     */
    private static String getPushName(NotificationPreferenceType type) {
        // Same case order as getEnabledKey, with the same fall-through to "promotion".
        switch (type) {
            case FAVORITE:
                return "feedback";
            case COMMENT:
                return "comment";
            case OFFICIAL_ANNOUNCEMENT:
                return "attention";
            case COMMUNITY:
                return "community-notification";
            case APPLICATION_USER_REQUEST:
                return "application_request";
            case MESSAGE:
                return "message";
            case RECOMMEND:
                return "recommend";
            case PROMOTION:
            default:
                return "promotion";
        }
    }
}
