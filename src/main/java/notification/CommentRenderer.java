package notification;

import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;

/**
 * 通知画面のコメントした日記のタブ。一覧を読み込む手段が無いので、空の一覧を示す。
 */
public class CommentRenderer extends ApplicationUserRequestFragment {

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.COMMENTED_ENTRIES;
    }
}
