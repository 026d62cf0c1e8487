/*
 * Reads and writes one topic's read count through ReadCountDao; the count is the number of
 * comments that existed when the topic was read.
 */
package jp.oblato.android.app.community.model;

import android.content.Context;

import app.community2.ReadCountDao;

/**
 * トピックの既読状態（既読のコメント数）を端末のDBに保存、取得するモデル
 */
public final class CommentReadStatusModel {

    private final ReadCountDao readCountDao;

    public CommentReadStatusModel(Context context) {
        this.readCountDao = new ReadCountDao(context);
    }

    /**
     * @param bbsId bbsId
     * @return 最後に読んだコメントの番号。保存されていない場合は -1
     */
    public int getLastReadCommentNumber(String bbsId) {
        return readCountDao.getReadCount(bbsId);
    }

    /**
     * @param bbsId       bbsId
     * @param communityId コミュニティID
     * @param readCount   既読のコメント数（読み込んだ時点のコメントの総数）
     */
    public void saveReadStatus(String bbsId, String communityId, int readCount) {
        // The DAO takes the count first, then the topic and community ids.
        readCountDao.saveReadCount(readCount, bbsId, communityId);
    }
}
