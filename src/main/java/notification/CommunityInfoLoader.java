/*
 * Binds the shared feedback list to the "feedback" mailbox, tags opened posts with the feedback
 * source and reports the FAVORITES tab type.
 */
package notification;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;

/**
 * 通知画面の「いいね」タブ。いいねのメールボックス ("feedback") の新着を並べる。
 */
public class CommunityInfoLoader extends FeedbackListFragment {

    @Override
    protected String getMailboxName() {
        // Equals the string onFavoriteChanged checks, so favorite changes from sync reload this
        // tab.
        return "feedback";
    }

    @Override
    protected MixiAnalyticFrom getAnalyticFrom() {
        return MixiAnalyticFrom.NOTIFICATION_FEEDBACK;
    }

    @Override
    public NotificationViewSwitcherType getNotificationType() {
        return NotificationViewSwitcherType.FAVORITES;
    }
}
