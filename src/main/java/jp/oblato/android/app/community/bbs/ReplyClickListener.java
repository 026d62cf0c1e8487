/*
 * Reply button for one comment. It records a reply tracking event and then hands the comment to
 * the hosting BbsActivity's comment form as the reply target, with the flag true.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;

import jp.oblato.android.app.community.BbsActivity;
import jp.oblato.api.entity.community.BbsComment;

/**
 * コメントへの返信ボタン: puts the reply to this comment into the screen's comment form.
 */
final class ReplyClickListener implements View.OnClickListener {

    private final ViewBbsListAdapter adapter;
    private final BbsComment comment;

    ReplyClickListener(ViewBbsListAdapter adapter, BbsComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        adapter.mAnalysisHelper.trackEvent("BbsCommentList", "reply", true);
        ((BbsActivity) adapter.activity).commentFormFragment.setReplyTo(comment, true);
    }
}
