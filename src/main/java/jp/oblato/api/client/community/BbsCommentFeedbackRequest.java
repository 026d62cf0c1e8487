/*
 * Holds the parameter type for liking a bulletin-board comment; the outer class is never
 * instantiated and only gives CommentFeedbackTarget a board-specific name.
 */
package jp.oblato.api.client.community;

import jp.oblato.api.entity.community.BbsComment;

import proguard.annotation.KeepClassMembers;

/**
 * 掲示板コメントへの「いいね」のリクエスト.
 */
public final class BbsCommentFeedbackRequest {

    /**
     * No instance of the outer class can be made.
     */
    private BbsCommentFeedbackRequest() {
    }

    /**
     * 「いいね」するコメント。送る値は{@link CommunityCommentFeedbackClient.CommentFeedbackTarget}と同じ
     */
    @KeepClassMembers
    public static class BbsCommentFeedbackParams extends CommunityCommentFeedbackClient.CommentFeedbackTarget {
        public BbsCommentFeedbackParams(final String communityId, final String bbsId, final BbsComment targetComment) {
            // All three values go to CommentFeedbackTarget unchanged.
            super(communityId, bbsId, targetComment);
        }
    }
}
