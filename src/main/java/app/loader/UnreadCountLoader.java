package app.loader;

import android.content.Context;

import app.api.loader.BaseLoader;
import app.notification.status.FeedbackStatus;
import app.notification.status.MessageStatus;
import jp.oblato.android.common.entity.MixiPreferenceFiles;

/**
 * 同期とメッセージ画面が保存した未読件数を読み込む。
 */
public final class UnreadCountLoader extends BaseLoader<UnreadCountLoader.UnreadCounts> {

    public UnreadCountLoader(final Context context) {
        super(context);
    }

    @Override
    public UnreadCounts loadInBackground() {
        final Context context = getContext();
        final FeedbackStatus feedbackStatus = new FeedbackStatus(context);
        return new UnreadCounts(new MessageStatus(context).getCount("messageUnread"),
                MixiPreferenceFiles.REMINDER_STATUS.getPreferences(context).getInt("reminderUnread", 0),
                MixiPreferenceFiles.BLUE_REMINDER_STATUS.getPreferences(context).getInt("blueReminderUnread", 0),
                feedbackStatus.getUnreadCount("favoriteUnread"),
                feedbackStatus.getUnreadCount("commentUnread"),
                MixiPreferenceFiles.VISITOR_MAILBOX_STATUS_NOTIFICATION.getPreferences(context).getInt("visitorCountUnread", 0),
                MixiPreferenceFiles.COMMUNITY_STATUS.getPreferences(context).getInt("communityUnread", 0));
    }

    /**
     * 種類ごとの未読件数。
     */
    public static final class UnreadCounts {
        private final int messageUnread;
        private final int reminderUnread;
        private final int blueReminderUnread;
        private final int favoriteUnread;
        private final int commentUnread;
        private final int visitorCountUnread;
        private final int communityUnread;

        public UnreadCounts(int messageUnread, int reminderUnread, int blueReminderUnread, int favoriteUnread,
                int commentUnread, int visitorCountUnread, int communityUnread) {
            this.messageUnread = messageUnread;
            this.reminderUnread = reminderUnread;
            this.blueReminderUnread = blueReminderUnread;
            this.favoriteUnread = favoriteUnread;
            this.commentUnread = commentUnread;
            this.visitorCountUnread = visitorCountUnread;
            this.communityUnread = communityUnread;
        }

        public int getMessageUnread() {
            return messageUnread;
        }

        /**
         * ブルーリマインダーを含むリマインダーの未読件数
         */
        public int getReminderUnread() {
            return reminderUnread;
        }

        public int getBlueReminderUnread() {
            return blueReminderUnread;
        }

        public int getFavoriteUnread() {
            return favoriteUnread;
        }

        public int getCommentUnread() {
            return commentUnread;
        }

        public int getVisitorCountUnread() {
            return visitorCountUnread;
        }

        public int getCommunityUnread() {
            return communityUnread;
        }
    }
}
