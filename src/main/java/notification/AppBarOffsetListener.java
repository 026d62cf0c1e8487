package notification;

import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;

/**
 * 通知画面のタブとして表示する Fragment が実装する。
 */
public interface AppBarOffsetListener {

    /**
     * この Fragment が表示する通知の種類
     */
    NotificationViewSwitcherType getNotificationType();

    /**
     * 通知画面から再読み込みを求められたときに呼ばれる。
     */
    void onReloadRequested();
}
