/*
 * Click handler for the row that loads earlier comments. It starts the comment manager's list
 * loader for the comments just before the first loaded one and switches the row to its progress
 * view meanwhile.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Bundle;
import android.view.View;

import jp.oblato.R;

/**
 * 前のコメントを読み込む: loads up to 100 comments just before the loaded ones; the row shows its
 * progress until they arrive.
 */
final class LoadPrevClickListener implements View.OnClickListener {

    private final ViewBbsListAdapter adapter;
    private final ViewBbsListAdapter.ViewHolder holder;

    LoadPrevClickListener(ViewBbsListAdapter adapter, ViewBbsListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ViewBbsCommentManager commentManager = adapter.mCommentManager;
        // Ignored when there are no earlier comments or a comment list loader already exists,
        // which also keeps the row from switching to progress a second time.
        if (!commentManager.hasPrev
                || commentManager.loaderManager.getLoader(R.id.loader_id_async_comment_list) != null) {
            return;
        }
        holder.loadPrevProgressContainer.setVisibility(View.VISIBLE);
        holder.loadPrevText.setVisibility(View.GONE);
        // rowPosFirstItem 150 gives offset 50 and limit 100; 40 gives offset 0 and limit 40.
        int offset = Math.max(commentManager.rowPosFirstItem - 100, 0);
        Bundle args = new Bundle();
        args.putString("communityId", commentManager.communityId);
        args.putString("bbsId", commentManager.bbsId);
        args.putInt("offset", offset);
        args.putInt("limit", commentManager.rowPosFirstItem - offset);
        args.putInt("loadType", 2);
        // initLoader creates a new loader with these arguments because the guard above ensured
        // that no loader with this id exists; the manager itself receives the results.
        commentManager.loaderManager.initLoader(R.id.loader_id_async_comment_list, args, commentManager);
    }
}
