/*
 * Holds one bbs ID with its own FeedbackHistoryDao and reads that bbs's feedback history from the
 * database at construction and on each refresh, ignoring the returned set.
 */
package app.community2;

import android.content.Context;

/**
 * フィードバック履歴を都度DBから取得し更新する
 */
public final class FeedbackHistoryRefresher {

    private final String bbsId;

    private final FeedbackHistoryDao dao;

    public FeedbackHistoryRefresher(Context context, String bbsId) {
        this.bbsId = bbsId;
        dao = new FeedbackHistoryDao(context);
        dao.loadFeedbackHistory(bbsId);
    }

    public final void refresh() {
        dao.loadFeedbackHistory(bbsId);
    }
}
