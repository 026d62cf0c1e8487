package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未読件数をキーごとに保持するストアのメッセージ用。値はアプリ内の設定ファイルに置く。
 */
public class MessageStatus {

    private static final String PREFERENCE_NAME = "notification_unread_status";

    private SharedPreferences mPreferences;

    public MessageStatus(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * キーの未読件数。保存されていなければ 0。
     */
    public int getCount(String key) {
        return mPreferences == null ? 0 : mPreferences.getInt(key, 0);
    }

    /**
     * キーの未読件数を書き換える。destroy の後は何もしない。
     */
    public void setCount(int count, String key) {
        if (mPreferences == null) {
            return;
        }
        mPreferences.edit().putInt(key, count).apply();
    }

    public void destroy() {
        mPreferences = null;
    }
}
