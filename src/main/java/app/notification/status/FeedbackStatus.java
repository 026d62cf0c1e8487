package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未読件数をキーごとに保持するストアのいいね・コメント用。値はアプリ内の設定ファイルに置く。
 */
public class FeedbackStatus {

    private static final String PREFERENCE_NAME = "notification_unread_status";

    private final SharedPreferences mPreferences;

    public FeedbackStatus(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * キーの未読件数。保存されていなければ 0。
     */
    public int getUnreadCount(String key) {
        return mPreferences.getInt(key, 0);
    }

    /**
     * キーの未読件数を書き換える。
     */
    public void saveUnreadCount(int count, String key) {
        mPreferences.edit().putInt(key, count).apply();
    }
}
