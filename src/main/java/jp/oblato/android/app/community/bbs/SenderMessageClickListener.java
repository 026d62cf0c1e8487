/*
 * Click listener bound to one comment; a click reads that comment's sender and passes it to the
 * renderer's onSenderMuteClicked, not the comment itself.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

public final class SenderMessageClickListener implements View.OnClickListener {
    public final CommentRenderer owner;
    public final BbsComment comment;

    public SenderMessageClickListener(CommentRenderer owner, BbsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        owner.onSenderMuteClicked(comment.getSender());
    }
}
