/*
 * Click listener bound to one comment; a click calls the static CommentRenderer.openComment with
 * the stored renderer and comment, ignoring the view.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

public final class CommentReplyClickListener implements View.OnClickListener {
    public final CommentRenderer owner;
    public final BbsComment comment;

    public CommentReplyClickListener(CommentRenderer owner, BbsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        CommentRenderer.openComment(owner, comment);
    }
}
