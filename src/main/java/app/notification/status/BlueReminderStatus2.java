package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * ブルーリマインダーの未読件数をキーごとに保持するストア ("blueReminderUnread", "blueListDisplayed")。
 * 件数が書き換わるとリスナに通知する。
 */
public class BlueReminderStatus2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SharedPreferences mPreferences;
    private UnreadListener mListener;

    public BlueReminderStatus2(Context context) {
        mPreferences = MixiPreferenceFiles.BLUE_REMINDER_STATUS.getPreferences(context.getApplicationContext());
        // SharedPreferences keeps its listeners weakly, so this store must stay referenced while
        // it listens.
        mPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    public int getCount(String key) {
        return mPreferences == null ? 0 : mPreferences.getInt(key, 0);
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

    public void setListener(UnreadListener listener) {
        mListener = listener;
    }

    public void clearListener() {
        mListener = null;
    }

    public void unregister() {
        if (mPreferences != null) {
            mPreferences.unregisterOnSharedPreferenceChangeListener(this);
            mPreferences = null;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final UnreadListener listener = mListener;
        if (listener != null && key != null) {
            listener.onUnreadChanged(sharedPreferences.getInt(key, 0), key);
        }
    }
}
