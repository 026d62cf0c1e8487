/*
 * Keeps one topic's device-side state: the last read comment number, read once through
 * CommentReadStatusModel when the model is built, and the set of comments the user has liked.
 * Likes are kept in an in-memory set loaded from FeedbackHistoryDao; each mark changes the set and
 * then the database, so later checks do not query the database.
 */
package jp.oblato.android.app.community.model;

import android.content.Context;

import java.util.HashSet;

import app.community2.FeedbackHistoryDao;

/**
 * 1つのトピックのコメントについて、既読の位置と、自分が「いいね」したコメントを端末のDBから扱うモデル
 */
public final class BbsCommentModel {

    public final String bbsId;
    private final String communityId;
    public final CommentReadStatusModel readStatusModel;
    /** 最後に読んだコメントの番号。保存されていない場合は -1 */
    public int lastReadCommentNumber;
    private final FeedbackHistoryDao feedbackHistoryDao;
    /** 自分が「いいね」したコメントの番号 */
    private final HashSet<Integer> feedbackCommentNumbers;

    @SuppressWarnings("unchecked")
    public BbsCommentModel(Context context, String bbsId, String communityId) {
        this.bbsId = bbsId;
        this.communityId = communityId;
        this.readStatusModel = new CommentReadStatusModel(context);
        // Read once here; later saves through readStatusModel do not update this field.
        this.lastReadCommentNumber = readStatusModel.getLastReadCommentNumber(bbsId);
        this.feedbackHistoryDao = new FeedbackHistoryDao(context);
        this.feedbackCommentNumbers = feedbackHistoryDao.loadFeedbackHistory(bbsId);
    }

    /**
     * @return まだ「いいね」していないコメントなら true
     */
    public boolean isFeedbackable(int commentNumber) {
        // Answers from the in-memory set only, so likes stored after this model was built by
        // another instance are not seen.
        return !feedbackCommentNumbers.contains(commentNumber);
    }

    public void markFeedbackCreated(int commentNumber) {
        // Adding an existing number leaves the set as it was but still calls the save.
        feedbackCommentNumbers.add(commentNumber);
        feedbackHistoryDao.saveCommentNumber(commentNumber, bbsId, communityId);
    }

    public void markFeedbackDeleted(int commentNumber) {
        feedbackCommentNumbers.remove(commentNumber);
        // Deletion is keyed by comment number and topic only; the community id is not passed.
        feedbackHistoryDao.deleteCommentNumber(commentNumber, bbsId);
    }
}
