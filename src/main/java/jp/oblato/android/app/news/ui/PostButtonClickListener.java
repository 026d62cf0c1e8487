/*
 * Sends every click to the held activity's showCommentViewPager, whichever view was pressed.
 */
package jp.oblato.android.app.news.ui;

import android.view.View;

/**
 * 投稿ボタン: コメントモード (引用つぶやき・コメントの画面) に入る
 */
class PostButtonClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    PostButtonClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCommentViewPager();
    }
}
