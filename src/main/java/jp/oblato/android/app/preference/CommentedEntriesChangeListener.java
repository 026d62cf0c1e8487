/*
 * Rewrites the commented-entries preference summary from its new value and returns true so the
 * change is stored; a value that is not a Boolean throws at the cast.
 */
package jp.oblato.android.app.preference;

import android.preference.Preference;

/**
 * コメントした記事の同期の切り替えで概要を書き換える。
 */
final class CommentedEntriesChangeListener implements Preference.OnPreferenceChangeListener {
    private final NotificationPreference activity;

    CommentedEntriesChangeListener(NotificationPreference activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        NotificationPreference.setCommentedEntriesSummary(preference, (Boolean) newValue);
        return true;
    }
}
