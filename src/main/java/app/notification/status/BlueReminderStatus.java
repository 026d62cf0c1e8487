package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * ブルーリマインダーを初めて見た時刻 (ミリ秒) をリマインダー ID ごとに保持するストア。0 は未表示。
 */
public class BlueReminderStatus {

    private SharedPreferences mPreferences;

    public BlueReminderStatus(Context context) {
        mPreferences = MixiPreferenceFiles.BLUE_REMINDER_STATE.getPreferences(context.getApplicationContext());
    }

    public long loadLastUpdated(String id) {
        return mPreferences == null ? 0L : mPreferences.getLong(id, 0L);
    }

    public void saveLastUpdated(long time, String id) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putLong(id, time).apply();
    }

    public void unregisterListener() {
        mPreferences = null;
    }
}
