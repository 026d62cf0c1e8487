package app.notification.status;

/**
 * 未読件数の変更を受け取るリスナ。
 */
public interface UnreadListener {
    void onUnreadChanged(int count, String key);
}
