/*
 * Implements the notification settings screen, which shows either one notification category or an
 * index of all categories, depending on the "target" intent extra. onCreate loads the matching
 * preference XML, fills in state and ringtone summaries, and registers for shared-preference
 * changes and session expiry. Changes to push-state checkboxes are collected by
 * onSharedPreferenceChanged into a name-to-flag map, and onPause hands that map to the injected
 * push manager, but only on single-category screens. On the index screen, onResume rebuilds each
 * category's summary from the stored values.
 */
package jp.oblato.android.app.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import java.util.HashMap;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.SyncSettings;
import jp.oblato.android.push.PushServiceManager;
import setup.InjectionHelper;

public class NotificationPreference extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, MixiSession.SessionListener {
    /**
     * Keys of the category entries on the index screen (pref_sync); onResume casts each one to a
     * PreferenceScreen, so every key here must exist in that XML.
     */
    private static final String[] notificationPreferenceKeys = new String[] { "notificationPreferenceFavorite",
            "notificationPreferenceComment", "notificationPreferenceMessage", "notificationPreferenceFriendLinkRequest",
            "notificationPreferenceMixiApplicationUserRequest", "notificationPreferenceMixiOfficialAnnouncement",
            "notificationPreferenceIntroduction", "notificationPreferenceRecommendPush",
            "notificationPreferenceCommunity", "notificationPreferencePromotion" };
    public static final String LOG_TAG = NotificationPreference.class.getSimpleName();
    private SyncSettings syncSettings;

    /**
     * Push names mapped to "1" (enabled) or "0" (disabled). It stays null until the first tracked
     * checkbox changes, and a later change to the same category overwrites the earlier entry.
     */
    private HashMap<String, String> pushStates;

    @Inject
    private PushServiceManager mPushServiceManager;

    /**
     * True only when no known target was given and the full index XML was loaded; it decides
     * whether onPause sends push states and whether onResume rebuilds summaries.
     */
    private boolean showAllPreferences = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run first, because mPushServiceManager is used later in onPause.
        InjectionHelper.inject(this);

        MixiSession application = (MixiSession) getApplication();
        syncSettings = new SyncSettings(getApplicationContext(), application.getAccount());
        // An unknown or missing target falls through to the final else branch and shows the index
        // of all categories.
        String target = getIntent().getStringExtra("target");
        if ("favorite".equals(target)) {
            // Each branch loads its XML before calling findPreference, because the helpers below
            // cast the lookup result and would fail if the key were not in the loaded XML.
            addPreferencesFromResource(R.xml.pref_sync_feedback_favorite);
            updateStateSummary("feedbackFavoritePushNotificationState");
            setupRingtonePreference("feedbackFavoriteNotificationRingtone", true);
        } else if ("comment".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_feedback_comment);
            updateStateSummary("feedbackCommentPushNotificationState");
            setupRingtonePreference("feedbackCommentNotificationRingtone", true);
        } else if ("message".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_message);
            updateStateSummary("messagePushNotificationState");
            // Only the message category passes false, so its ringtone falls back to the default
            // notification sound instead of showing as off when nothing is stored.
            setupRingtonePreference("messageRingtone", false);
        } else if ("mixi_application_user_request".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_mixi_application_user_request);
            updateStateSummary("mixiApplicationUserRequestPushNotificationState");
            setupRingtonePreference("mixiApplicationUserRequestRingtone", true);
        } else if ("mixi_official_announcement".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_official_announcement);
            updateStateSummary("mixiOfficialAnnouncementPushNotificationState");
            setupRingtonePreference("mixiOfficialAnnouncementRingtone", true);
        } else if ("recommend_push".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_recommend_push);
            updateStateSummary("recommendPushNotificationState");
            setupRingtonePreference("recommendPushNotificationRingtone", true);
        } else if ("commented_entries".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_commented_entries);
            CheckBoxPreference pref = (CheckBoxPreference) findPreference("mixiCommentedEntriesSyncState");
            // Commented entries have no push state or ringtone; its summary follows the checkbox
            // value, and the listener below keeps it updated.
            setCommentedEntriesSummary(pref, pref.isChecked());
            pref.setOnPreferenceChangeListener(commentedEntriesChangeListener);
        } else if ("community".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_community);
            updateStateSummary("communityNotificationState");
            setupRingtonePreference("communityNotificationRingtone", true);
        } else if ("promotion".equals(target)) {
            addPreferencesFromResource(R.xml.pref_sync_promotion);
            updateStateSummary("promotionNotificationState");
            setupRingtonePreference("promotionNotificationRingtone", true);
        } else {
            showAllPreferences = true;
            addPreferencesFromResource(R.xml.pref_sync);
        }
        application.addSessionListener((MixiSession.SessionListener) this);
        // Registered after the preferences are built. Both registrations are undone in onDestroy
        // so the application does not keep a reference to this finished activity.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

    }

    /**
     * Shows the stored ringtone as the summary. When the key is absent, useEmptyString chooses
     * between "" (shown as the off label) and the default-sound string.
     */
    private void setupRingtonePreference(String key, boolean useEmptyString) {
        RingtonePreference rp = (RingtonePreference) findPreference(key);
        String emptyRingtone = useEmptyString ? "" : getString(R.string.default_notification_sound);
        String defaultRingtone = rp.getSharedPreferences().getString(key, emptyRingtone);
        setRingtoneSummary(rp, defaultRingtone);
        rp.setOnPreferenceChangeListener(ringtoneChangeListener);
    }

    /**
     * The key must name a CheckBoxPreference in the loaded XML; a missing key makes the cast or
     * setSummary fail.
     */
    private void updateStateSummary(String key) {
        SharedPreferences pref = getPreferenceManager().getSharedPreferences();
        CheckBoxPreference checkboxPref = (CheckBoxPreference) findPreference(key);
        checkboxPref.setSummary(getStateLabel(pref, key, true));
    }

    /**
     * A key with no stored value counts as enabled, so a category that has never been touched is
     * labelled enabled.
     */
    private CharSequence getStateLabel(SharedPreferences pref, String key, boolean defValue) {
        boolean pushState = pref.getBoolean(key, true);
        Resources res = getResources();
        return res.getString(pushState ? R.string.preferences_label_state_enabled
                : R.string.preferences_label_state_disabled);
    }

    @Override
    protected void onDestroy() {
        ((MixiSession) getApplication()).removeSessionListener(this);
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onSessionExpired() {
        // Closes the screen as soon as the session ends, so settings cannot be changed without a
        // session.
        finish();
    }

    /**
     * Turns a checkbox key into its push name and records the current value as "1" or "0". For
     * example, unchecking messagePushNotificationState stores "message" -> "0". Keys not in the
     * chain leave the map unchanged.
     */
    private void recordPushState(SharedPreferences sharedPreferences, String key) {
        boolean pushState = sharedPreferences.getBoolean(key, true);
        String pushs = null;
        if ("feedbackCommentPushNotificationState".equals(key)) {
            pushs = "comment";
        } else if ("messagePushNotificationState".equals(key)) {
            pushs = "message";
        } else if ("feedbackFavoritePushNotificationState".equals(key)) {
            pushs = "feedback";
        } else if ("mixiOfficialAnnouncementPushNotificationState".equals(key)) {
            pushs = "attention";
        } else if ("mixiApplicationUserRequestPushNotificationState".equals(key)) {
            pushs = "application_request";
        } else if ("recommendPushNotificationState".equals(key)) {
            pushs = "recommend";
        } else if ("communityNotificationState".equals(key)) {
            pushs = "community-notification";
        } else if ("promotionNotificationState".equals(key)) {
            pushs = "promotion";
        }

        if (pushs != null) {
            if (pushStates == null) {
                pushStates = new HashMap<String, String>();
            }
            pushStates.put(pushs, String.valueOf(pushState ? 1 : 0));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each push-state key is only recorded here and sent later in onPause. The
        // commented-entries key is instead written to syncSettings straight away.
        if ("feedbackCommentPushNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("feedbackFavoritePushNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("messagePushNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("mixiApplicationUserRequestPushNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("mixiOfficialAnnouncementPushNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("recommendPushNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("communityNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("promotionNotificationState".equals(key)) {
            recordPushState(sharedPreferences, key);
        } else if ("mixiCommentedEntriesSyncState".equals(key)) {
            // Reads with default true, which matches getStateLabel's treatment of a missing value.
            syncSettings.setCommentedEntriesEnabled(sharedPreferences.getBoolean("mixiCommentedEntriesSyncState",
                    true));
        }
    }

    /**
     * Static and package-visible, so code outside this instance can refresh the summary given only
     * the preference and the new value.
     */
    static void setCommentedEntriesSummary(Preference pref, boolean commentedEntriesEnabled) {
        if (commentedEntriesEnabled) {
            pref.setSummary(R.string.pref_commented_entries_sync_status_enable);
        } else {
            pref.setSummary(R.string.pref_commented_entries_sync_status_disable);
        }
    }

    /**
     * "" means silent and shows the off label. Any other string is parsed as a ringtone URI; if
     * RingtoneManager cannot resolve it, the summary is left blank instead of showing the raw URI.
     */
    private void setRingtoneSummary(Preference ringtonePreference, String ringtoneUriString) {
        if ("".equals(ringtoneUriString)) {
            ringtonePreference.setSummary(R.string.preferences_ringtone_off_label);
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(this, Uri.parse(ringtoneUriString));
            if (ringtone != null) {
                ringtonePreference.setSummary(ringtone.getTitle(this));
            } else {
                ringtonePreference.setSummary("");
            }
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * already exist when onCreate attaches them.
     */
    private Preference.OnPreferenceChangeListener ringtoneChangeListener = new RingtoneChangeListener(this);
    private Preference.OnPreferenceChangeListener commentedEntriesChangeListener =
            new CommentedEntriesChangeListener(this);

    @Override
    protected void onPause() {
        // Only single-category screens send states. Because the map is kept, every later pause on
        // the same screen sends the same states again.
        if (!showAllPreferences && pushStates != null) {
            mPushServiceManager.updateObserver(pushStates);
        }
        // The states are handed over before the superclass pause runs.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so values changed in a category screen appear in the index
        // when the user returns to it.
        if (showAllPreferences) {
            for (String key : notificationPreferenceKeys) {
                String summary = "";
                SharedPreferences pref = getPreferenceManager().getSharedPreferences();
                PreferenceScreen preference = (PreferenceScreen) findPreference(key);
                if ("notificationPreferenceFavorite".equals(key)) {
                    summary = getNotificationSummary(pref, "feedbackFavoritePushNotificationState",
                            "feedbackFavoriteNotificationRingtone", "", "feedbackFavoriteNotificationVibration", false,
                            "feedbackFavoriteNotificationLight");
                } else if ("notificationPreferenceComment".equals(key)) {
                    summary = getNotificationSummary(pref, "feedbackCommentPushNotificationState",
                            "feedbackCommentNotificationRingtone", "", "feedbackCommentNotificationVibration", true,
                            "feedbackCommentNotificationLight");
                } else if ("notificationPreferenceMessage".equals(key)) {
                    // Unlike the other categories, message treats a missing ringtone as the
                    // default sound, so it is summarized as ringtone on. The vibration defaults
                    // passed here (true or false) differ by category and have to match the
                    // defaults in that category's XML.
                    summary = getNotificationSummary(pref, "messagePushNotificationState",
                            "messageRingtone", getString(R.string.default_notification_sound),
                            "messageVibration", true, "messageLight");
                } else if ("notificationPreferenceMixiApplicationUserRequest".equals(key)) {
                    summary = getNotificationSummary(pref, "mixiApplicationUserRequestPushNotificationState",
                            "mixiApplicationUserRequestRingtone", "", "mixiApplicationUserRequestVibration", false,
                            "mixiApplicationUserRequestLight");
                } else if ("notificationPreferenceMixiOfficialAnnouncement".equals(key)) {
                    summary = getNotificationSummary(pref, "mixiOfficialAnnouncementPushNotificationState",
                            "mixiOfficialAnnouncementRingtone", "", "mixiOfficialAnnouncementVibration", true,
                            "mixiOfficialAnnouncementLight");
                } else if ("notificationPreferenceRecommendPush".equals(key)) {
                    summary = getNotificationSummary(pref, "recommendPushNotificationState",
                            "recommendPushNotificationRingtone", "", "recommendPushNotificationVibration", true,
                            "recommendPushNotificationLight");
                } else if ("notificationPreferenceCommunity".equals(key)) {
                    summary = getNotificationSummary(pref, "communityNotificationState",
                            "communityNotificationRingtone", "", "communityNotificationVibration", true,
                            "communityNotificationLight");
                } else if ("notificationPreferencePromotion".equals(key)) {
                    summary = getNotificationSummary(pref, "promotionNotificationState",
                            "promotionNotificationRingtone", "", "promotionNotificationVibration", false,
                            "promotionNotificationLight");
                } else {
                    // Skips any key without a summary rule so that setSummary is not called with
                    // an empty string.
                    continue;
                }
                preference.setSummary(summary);
            }
        }
    }

    /**
     * Builds "state/ringtone/vibration/light" from four labels: the push-state label, then
     * ringtone on if the stored URI is non-empty, vibration from vKey with vDefValue, and light
     * from lKey with default true. For example, a category with nothing stored and vDefValue false
     * reads as enabled/ringtone off/vibration off/light on.
     */
    private String getNotificationSummary(SharedPreferences pref, String pKey, String rKey, String rDefValue,
            String vKey, boolean vDefValue, String lKey) {
        boolean ringtoneSwitch = !TextUtils.isEmpty(pref.getString(rKey, rDefValue));
        CharSequence action = TextUtils.join("/", new CharSequence[] { getText(ringtoneSwitch ? R.string.preferences_label_ringtone_enabled : R.string.preferences_label_ringtone_disabled),
                getText(pref.getBoolean(vKey, vDefValue) ? R.string.preferences_label_vibration_enabled : R.string.preferences_label_vibration_disabled),
                getText(pref.getBoolean(lKey, true) ? R.string.preferences_label_light_enabled : R.string.preferences_label_light_disabled) });
        // The inner join yields the three action labels already joined by "/", so joining once
        // more with the state label gives one flat slash-separated line.
        String summary = TextUtils.join("/", new CharSequence[] { getStateLabel(pref, pKey, true), action });
        return summary;
    }

    // The ringtone picker is opened through a chooser.
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        Intent chosenPendingIntent = intent;
        // Only ringtone-picker intents are wrapped; every other intent passes through unchanged.
        // The chooser uses the picker's own title extra as its heading.
        if (ObjectUtils.equalsNullSafe(intent.getAction(), RingtoneManager.ACTION_RINGTONE_PICKER)) {
            String title = intent.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
            chosenPendingIntent = Intent.createChooser(intent, title);
        }
        // The original requestCode and options are passed on, so the picker's result is still
        // delivered to the RingtonePreference that asked for it.
        super.startActivityForResult(chosenPendingIntent, requestCode, options);
    }

}
