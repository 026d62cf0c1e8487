/*
 * Sends any click to showCommentViewPager on the stored NewsDetailActivity, whichever view was
 * clicked.
 */
package jp.oblato.android.app.news.ui;

import android.view.View;

import jp.oblato.api.entity.MixiEntryBaseRenderer;

/**
 * コメントボタン: 表示している記事のコメントモードに入る
 */
class CommentClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    // 開くコメントモードはアクティビティが表示中の記事 (NewsDetailFragment#news) で作る
    CommentClickListener(NewsDetailActivity activity, MixiEntryBaseRenderer renderer) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCommentViewPager();
    }
}
