/*
 * Builds the main settings screen from the preferences XML and wires each item to its action.
 * onCreate returns early without a session. Otherwise it loads the XML, registers the fragment as
 * a shared-preference listener, attaches click handlers, adds a "no" choice to the three period
 * lists, and removes shortcut items when shortcuts cannot be installed. A period change goes two
 * ways: onSharedPreferenceChanged toggles sync in SyncManager, while PreferenceChangeHandler
 * updates the summary and the widgets.
 */
package jp.oblato.android.app.preference;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import badge.AppBadgeHelper;
import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.common.BasePreferenceFragment;
import jp.oblato.android.common.utils.WebViewDialogUtils;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.android.shortcut.CreateShortcutActivity;
import jp.oblato.android.shortcut.ShortcutInstaller;
import jp.oblato.android.util.SessionUtil;
import jp.oblato.android.util.LinkOpener;

import app.resources.map.StringResourceMap;
import app.sync.SyncManager;

/**
 * 設定関連のPreferenceFragment
 */
public class PreferenceFragment extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * The handler keeps this fragment so it can call getPreferenceSummary and requireActivity back
     * on it; it is created during field initialisation, before any lifecycle call.
     */
    private final PreferenceChangeHandler preferenceChangeHandler = new PreferenceChangeHandler(this);

    @Inject
    private StringResourceMap mPreferencesFragmentHelper;
    @Inject
    private PushServiceManager mPushServiceManager;
    @Inject
    private SyncManager mSyncManager;
    @Inject
    private ShortcutInstaller mShortcutMaker;

    /**
     * Maps period values to display labels; it is filled in onCreate from buildStringMap and stays
     * null when onCreate returns early for lack of a session.
     */
    private HashMap valueLabels;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPreferencesLoaded() {
    }

    /**
     * Turns a stored period value into summary text. A value found in valueLabels is wrapped in
     * the enabled-summary format with its label substituted. "push" and "no" get fixed texts, and
     * any other unknown value, null included, gives a null summary. valueLabels must already be
     * built, so this may only run after onCreate has filled it.
     */
    protected final String getPreferenceSummary(String value) {
        String summary = (String) valueLabels.get(value);
        if (summary == null) {
            if ("push".equals(value)) {
                summary = getResources().getString(R.string.preference_graph_sync_enabled_summary_for_push);
            } else if ("no".equals(value)) {
                summary = getResources().getString(R.string.preference_graph_sync_disabled_summary);
            }
        } else {
            summary = getString(R.string.preference_graph_sync_enabled_summary, summary);
        }
        return summary;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session nothing is loaded or registered, so the screen stays empty.
        if (!SessionUtil.hasSession(getActivity())) {
            return;
        }

        addPreferencesFromResource(R.xml.preferences);

        SharedPreferences defaultSharedPreferences = getPreferenceManager().getSharedPreferences();
        // Fails fast with a NullPointerException here rather than inside the registration call.
        Objects.requireNonNull(defaultSharedPreferences);
        // Registered here and removed in onDestroy, so the fragment hears sync-key changes for its
        // whole life, even while paused.
        defaultSharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // Must come before the setupListPreference calls below, which read it through
        // getPreferenceSummary.
        valueLabels = mPreferencesFragmentHelper.buildStringMap();

        // ログアウト
        Preference pref = findPreference(getResources().getString(R.string.preference_key_signout));
        if (pref != null) {
            pref.setOnPreferenceClickListener(p -> signOut());
        }
        // バージョン情報を追加しておく
        pref = getPreferenceManager().findPreference(getResources().getString(R.string.preference_key_version));
        if (pref != null) {
            // The summary is the version name followed by the code in parentheses; for example,
            // name 1.2 and code 34 give "1.2 (34)".
            int versionCode = AppBadgeHelper.getVersionCode(requireActivity());
            String version = AppBadgeHelper.getVersionName(requireActivity()) + " (" + versionCode + ")";
            pref.setSummary(version);
        }
        Preference primaryActionPreference =
                findPreference(getResources().getString(R.string.preference_key_primary_action_leads));
        if (primaryActionPreference != null) {
            // Entries answering false: the code names no screen or page for them, so the click is
            // left unhandled.
            primaryActionPreference.setOnPreferenceClickListener(p -> false);
        }
        Preference notificationsPreference = findPreference("checkSettings");
        if(notificationsPreference != null) {
            notificationsPreference.setOnPreferenceClickListener(p -> openNotificationSettings());
        }
        Preference updatesPreference = findPreference("activitySettings");
        if(updatesPreference != null) {
            updatesPreference.setOnPreferenceClickListener(p -> false);
        }
        Preference wallprintsPreference = findPreference("wallSettings");
        if(wallprintsPreference != null) {
            wallprintsPreference.setOnPreferenceClickListener(p -> false);
        }
        // メール設定
        PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("emailSetting");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        // パスワード設定
        preferenceScreen = (PreferenceScreen) findPreference("passwordSetting");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> openPasswordSetting());
        }
        // 広告表示設定
        preferenceScreen = (PreferenceScreen) findPreference("adVisibility");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        // お知らせ設定
        preferenceScreen = (PreferenceScreen) findPreference("newsSetting");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        // インターネット利用設定
        preferenceScreen = (PreferenceScreen) findPreference("openInternetSetting");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        // グラフ同期の自動更新設定
        setupListPreference("graphSyncPeriod", mSyncManager.isGraphSyncEnabled());
        // 連絡帳自動更新設定を追加する
        setupListPreference("contactSyncPeriod", mSyncManager.isContactsSyncEnabled());
        // ウィジェット自動更新設定
        setupListPreference("widgetUpdatePeriod", true);
        // 音声入力ショートカット設定
        preferenceScreen = (PreferenceScreen) findPreference("speechRecognitionShortcut");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> createSpeechRecognitionShortcut());
        }
        // 退会の設定を追加する
        preferenceScreen = (PreferenceScreen) findPreference("leaveMixi");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        // コミュニティのミュートメンバー一覧
        preferenceScreen = (PreferenceScreen) findPreference("communityMuteMemberList");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        // コミュニティ管理
        preferenceScreen = (PreferenceScreen) findPreference("communityManageCommunity");
        if (preferenceScreen != null) {
            preferenceScreen.setOnPreferenceClickListener(p -> false);
        }
        PreferenceCategory category ;
        PreferenceScreen screen ;
        // Each removal happens only when both the item and its container are found, so a missing
        // key in the XML is skipped quietly.
        if (!mShortcutMaker.isInstallSupported()) {
            // ショートカットを作成できない場合は音声入力ショートカット設定を削除する
            pref = findPreference("speechRecognitionShortcut");
            category = (PreferenceCategory) findPreference("speechPreferenceCategory");
            if (pref != null && category != null) {
                category.removePreference(pref);
            }
            // 写真の即アップロード設定を削除する
            screen = (PreferenceScreen) findPreference("setting_preference");
            category = (PreferenceCategory) findPreference("category_quick_upload_camera");
            if (screen != null && category != null) {
                screen.removePreference(category);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDestroy() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        Objects.requireNonNull(prefs);
        // Undoes the registration from onCreate, so the preference store no longer calls back into
        // this fragment once it is destroyed.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume() {
        super.onResume();
        // The "masterSyncIsOff" item is removed only while device-wide auto-sync is on. Since this
        // runs on every resume, turning sync on elsewhere and coming back hides it. Nothing here
        // adds it back, so it stays gone for this fragment instance.
        if (ContentResolver.getMasterSyncAutomatically()) {
            PreferenceCategory notification = (PreferenceCategory) findPreference("notification");
            if (notification != null) {
                Preference pref = notification.findPreference("masterSyncIsOff");
                if (pref != null) {
                    notification.removePreference(pref);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any value other than "no" enables the matching sync, null from a missing key included;
        // for example, "no" disables and "push" enables.
        if ("graphSyncPeriod".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            mSyncManager.setGraphSyncEnabled(!"no".equals(value));
        } else if ("contactSyncPeriod".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            mSyncManager.setContactsSyncEnabled(!"no".equals(value));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        final String key = preference.getKey();
        if (key != null) {
            // The license entry shows a bundled HTML asset in a web-view dialog and returns true,
            // so the base class does not also handle the click. Other keys, and items with no key,
            // fall through to super.
            if ("aboutLicense".equals(key)) {
                String title = getString(R.string.preference_license_list);
                Uri url = Uri.parse("file:///android_asset/license-list.html");
                WebViewDialogUtils.showWebViewDialog(requireActivity(), title, url);
                return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * ログアウト。メニューの終了と同じく、アカウント削除の進捗画面を出してこの画面を閉じる。
     */
    private boolean signOut() {
        ((MixiSession) requireActivity().getApplicationContext()).showAccountRemovalProgress();
        // Finishing after the progress display has started closes the settings screen, and
        // returning true consumes the click.
        requireActivity().finish();
        return true;
    }

    /**
     * 通知設定画面を開く
     */
    private boolean openNotificationSettings() {
        startActivity(new Intent(requireActivity(), NotificationPreferenceActivity.class));
        return true;
    }

    /**
     * パスワード設定 (Web の変更ページ) を開く
     */
    private boolean openPasswordSetting() {
        LinkOpener.openUrl(requireActivity(), Uri.parse("https://oblato.jp/edit_account_password.pl"));
        return true;
    }

    /**
     * 音声入力ショートカットの作成 (CreateShortcutActivity の "createSpeechRecognitionShortcut")
     */
    private boolean createSpeechRecognitionShortcut() {
        Intent intent = new Intent(requireActivity(), CreateShortcutActivity.class);
        intent.putExtra("createSpeechRecognitionShortcut", true);
        startActivity(intent);
        return true;
    }

    /**
     * リスト設定に「なし」の選択肢を追加し、概要と変更時の処理を設定する
     */
    private void setupListPreference(String key, boolean enabled) {
        ListPreference listPref = (ListPreference) findPreference(key);
        if (listPref != null) {
            {
                // Both arrays are copied into mutable lists and "no" is appended at the same
                // index, which keeps labels and values aligned. For example, three periods become
                // four choices, the last labelled with the disabled summary and valued "no".
                List<CharSequence> entriesList = new ArrayList<>(Arrays.asList(listPref.getEntries()));
                entriesList.add(getString(R.string.preference_graph_sync_disabled_summary));
                CharSequence[] entries = entriesList.toArray(new CharSequence[0]);
                listPref.setEntries(entries);
            }
            {
                List<CharSequence> entryValuesList = new ArrayList<>(Arrays.asList(listPref.getEntryValues()));
                entryValuesList.add("no");
                CharSequence[] entryValues = entryValuesList.toArray(new CharSequence[0]);
                listPref.setEntryValues(entryValues);
            }
            String currentValue = listPref.getValue();
            // setValue stores "no" in shared preferences, so the listener registered in onCreate
            // also sees the change; the local copy is updated so the summary matches.
            if (!enabled && !"no".equals(currentValue)) {
                listPref.setValue("no");
                currentValue = "no";
            }
            listPref.setSummary(getPreferenceSummary(currentValue));
            // Returning true lets the new value be saved; the handler then refreshes the summary
            // and any placed widgets.
            listPref.setOnPreferenceChangeListener((preference, newValue) -> {
                preferenceChangeHandler.onValueChanged(preference, (String) newValue);
                return true;
            });
        }
    }
}
