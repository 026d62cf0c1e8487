/*
 * Builds the notification settings top screen in code: one Preference per
 * NotificationPreferenceType value, in enum order, whose click opens
 * NotificationPreferenceTypeActivity with that type's screen key as an extra.
 */
package settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import jp.oblato.android.app.preference.NotificationPreferenceTypeActivity;
import jp.oblato.android.notification.NotificationPreferenceType;

/**
 * 通知設定のトップ。通知の種類ごとの項目を並べ、選ぶとその種類の詳細設定を開く。
 */
public class NotificationPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The rows are built with the preference manager's context, the same one the screen itself
        // is created with.
        final Context context = getPreferenceManager().getContext();
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        for (final NotificationPreferenceType type : NotificationPreferenceType.values()) {
            final String key = getString(type.getPreferenceScreenKey());
            final Preference preference = new Preference(context);
            preference.setKey(key);
            preference.setTitle(type.getPreferenceScreenTitle());
            // Not persistent: the row only navigates, and no value is stored under its key.
            preference.setPersistent(false);
            // The detail screen finds its type again from this key.
            preference.setOnPreferenceClickListener(p -> {
                final Intent intent = new Intent(requireActivity(), NotificationPreferenceTypeActivity.class);
                intent.putExtra("jp.oblato.android.app.preference.NotificationPreferenceTypeActivity.EXTRA_PREFERENCE_KEY",
                        key);
                startActivity(intent);
                // Returning true reports the click as handled.
                return true;
            });
            screen.addPreference(preference);
        }
        setPreferenceScreen(screen);
    }
}
