package app.loader;

/**
 * 未読件数の読み込み結果の型を持つクラス。
 */
public final class UnreadCountLoader {

    private UnreadCountLoader() {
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
