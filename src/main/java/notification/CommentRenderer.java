/*
 * Binds the shared feedback list to the "commented_entries" mailbox, tags opened posts with the
 * comment-notification source and reports the COMMENTED_ENTRIES tab type.
 */
package notification;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;

/**
 * 通知画面のコメントした日記のタブ。コメントした日記のメールボックス ("commented_entries") の新着を並べる。
 */
public class CommentRenderer extends FeedbackListFragment {

    @Override
    protected String getMailboxName() {
        // This name matches neither check in the base class's sync listener, so only a swipe or
        // the screen's reload request reloads this tab.
        return "commented_entries";
    }

    @Override
    protected MixiAnalyticFrom getAnalyticFrom() {
        return MixiAnalyticFrom.NOTIFICATION_COMMENT;
    }

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.COMMENTED_ENTRIES;
    }
}
