package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未読件数をキーごとに保持するストアの足あと用。値はアプリ内の設定ファイルに置く。
 */
public class VisitorCountStatus {

    private static final String PREFERENCE_NAME = "notification_unread_status";

    private SharedPreferences mPreferences;

    public VisitorCountStatus(Context context) {
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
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
