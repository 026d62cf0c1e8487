/*
 * Undo action for a finished comment request, holding that request's arguments. On click it sends
 * the opposite request to CommentPostHelper: after a create it calls updateComment, and after an
 * update it calls createComment.
 */
package jp.oblato.android.common.helper;

import android.view.View;

/**
 * 投稿メッセージ機能に対するコメント（挿入、更新）のリスナクラス。
 */
public final class CommentActionClickListener implements View.OnClickListener {
    public final CommentPostHelper helper;
    public final boolean isCreate;
    public final String memberId;
    public final long postedTime;
    public final String viewerId;

    public CommentActionClickListener(CommentPostHelper helper, boolean isCreate, String memberId, long postedTime,
            String viewerId) {
        this.helper = helper;
        this.isCreate = isCreate;
        this.memberId = memberId;
        this.postedTime = postedTime;
        this.viewerId = viewerId;
    }

    @Override
    public final void onClick(View v) {
        if (this.isCreate) {
            // viewerId is passed as both viewer and target member, so the update's loader ID is
            // built from memberId, postedTime and viewerId.
            helper.updateComment(memberId, postedTime, viewerId, viewerId);
        } else {
            helper.createComment(memberId, postedTime, viewerId);
        }
    }
}
