/*
 * Sets a ringtone preference's summary to a label and accepts every change. The new value is cast
 * to a URI string: the empty string shows the off label, and any other string is resolved through
 * RingtoneManager with the activity as context.
 */
package jp.oblato.android.app.preference;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;

import jp.oblato.R;

/**
 * 着信音の選択が変わったら概要を選んだ音の名前にする。"" は音なし。
 */
final class RingtoneChangeListener implements Preference.OnPreferenceChangeListener {
    private final NotificationPreference activity;

    RingtoneChangeListener(NotificationPreference activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String ringtoneUriString = (String) newValue;
        if ("".equals(ringtoneUriString)) {
            preference.setSummary(R.string.preferences_ringtone_off_label);
        } else {
            final Ringtone ringtone = RingtoneManager.getRingtone(activity, Uri.parse(ringtoneUriString));
            // When no ringtone resolves for the URI, the summary becomes blank instead of keeping
            // the previous title.
            preference.setSummary(ringtone != null ? ringtone.getTitle(activity) : "");
        }
        // The new value is stored.
        return true;
    }
}
