/*
 * Turns a tap on a comment's feedback controls into a call on BbsCommentRenderer: code 0 opens the
 * comment's favorite list, and any other code runs onFeedbackClick. BbsCommentRenderer builds it
 * with 0 for the feedback strip and 1 for the feedback button.
 */
package jp.oblato.android.app.community.comment;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

public final class CommentActionListener implements View.OnClickListener {
    public final BbsComment comment;
    public final BbsCommentRenderer renderer;

    public CommentActionListener(BbsCommentRenderer renderer, BbsComment comment, int order) {
        this.action = order;
        this.renderer = renderer;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                BbsCommentRenderer.openFavoriteList(renderer, comment);
                break;
            default:
                BbsCommentRenderer.onFeedbackClick(renderer, comment);
                break;
        }
    }

    public final int action;
}
