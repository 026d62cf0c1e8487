package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * リマインダーの未読件数、既読タグ、代表メッセージ (deputy) を保持するストア。
 */
public class ReminderStatus {

    private static final String KEY_READ_REMINDERS = "readReminders";
    private static final String KEY_DEPUTY_MESSAGE = "deputyMessage";
    private static final String KEY_DEPUTY_COLOR = "deputyColor";

    private SharedPreferences mPreferences;

    public ReminderStatus(Context context) {
        mPreferences = MixiPreferenceFiles.REMINDER_STATUS.getPreferences(context.getApplicationContext());
    }

    /**
     * 既読タグの件数。既読のリマインダーはタグ 1 つにつき 1 件と数える。
     */
    public static int sumCounts(Set<String> readTags) {
        return readTags.size();
    }

    /**
     * 既読のリマインダーのタグ。返す Set はコピーなので書き換えてよい。
     */
    public HashSet<String> getReadReminders() {
        if (mPreferences == null) {
            return new HashSet<>();
        }
        return new HashSet<>(mPreferences.getStringSet(KEY_READ_REMINDERS, new HashSet<String>()));
    }

    public void saveReadReminders(Set<String> readTags) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putStringSet(KEY_READ_REMINDERS, new HashSet<>(readTags)).apply();
    }

    public String getDeputyMessage() {
        return mPreferences == null ? "" : mPreferences.getString(KEY_DEPUTY_MESSAGE, "");
    }

    public void setDeputyMessage(String message) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putString(KEY_DEPUTY_MESSAGE, message).apply();
    }

    public String getDeputyColor() {
        return mPreferences == null ? "" : mPreferences.getString(KEY_DEPUTY_COLOR, "");
    }

    public void setDeputyColor(String color) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putString(KEY_DEPUTY_COLOR, color).apply();
    }

    /**
     * キーの未読件数を書き換える。unregister の後は何もしない。
     */
    public void setCount(int count, String key) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putInt(key, count).apply();
    }

    public void unregister() {
        mPreferences = null;
    }
}
