package jp.oblato.android.app.community.bbs;

import android.os.Bundle;
import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

/**
 * コメントの「いいね」ボタン: adds (create) or removes the user's like on a loader of its own, whose id
 * is FEEDBACK_LOADER_ID_BASE plus the comment number.
 */
final class FeedbackClickListener implements View.OnClickListener {

    static final int FEEDBACK_LOADER_ID_BASE = 10000;

    private final ViewBbsListAdapter adapter;
    private final BbsComment comment;
    private final boolean create;

    FeedbackClickListener(ViewBbsListAdapter adapter, BbsComment comment, boolean create) {
        this.adapter = adapter;
        this.comment = comment;
        this.create = create;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putBoolean("is_create", create);
        args.putParcelable("bbs_comment_data", comment);
        adapter.loaderManager.restartLoader(FEEDBACK_LOADER_ID_BASE + comment.getCommentNumber(), args,
                adapter.new FeedbackLoaderCallbacks());
    }
}
