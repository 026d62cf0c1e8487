package app.notification.status;

import android.content.Context;
import android.content.SharedPreferences;

import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * 未読件数をキーごとに保持するストアの足あと用。足あとの同期が件数を置くファイルと同じ。
 */
public class VisitorCountStatus {

    private SharedPreferences mPreferences;

    public VisitorCountStatus(Context context) {
        mPreferences = MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(context.getApplicationContext());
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
