/*
 * Click listener bound to one comment; a click passes that comment to its CommentRenderer's
 * onMuteClicked, ignoring which view was clicked.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

public final class CommentDeleteClickListener implements View.OnClickListener {
    public final CommentRenderer owner;
    public final BbsComment comment;

    public CommentDeleteClickListener(CommentRenderer owner, BbsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        owner.onMuteClicked(comment);
    }
}
