/*
 * Binds the shared feedback list to the "comment" mailbox, tags opened posts with the
 * comment-notification source and reports the COMMENTS tab type.
 */
package notification;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;

/**
 * 通知画面の「コメント」タブ。コメントのメールボックスの新着を並べる。
 */
public class StreamFragment extends FeedbackListFragment {

    @Override
    protected String getMailboxName() {
        // Equals the string onCommentChanged checks, so comment changes from sync reload this tab.
        return "comment";
    }

    @Override
    protected MixiAnalyticFrom getAnalyticFrom() {
        return MixiAnalyticFrom.NOTIFICATION_COMMENT;
    }

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.COMMENTS;
    }
}
