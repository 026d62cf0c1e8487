/*
 * On any received broadcast, asks the fragment's comment manager to refresh with false, and skips
 * the refresh when the fragment's manager is null.
 */
package jp.oblato.android.app.community.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 投稿タスク完了の通知を受けて、コメント一覧の新着を取得する.
 */
final class PostTaskReceiver extends BroadcastReceiver {

    private final ViewBbsFragment fragment;

    PostTaskReceiver(ViewBbsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.mCommentManager != null) {
            fragment.mCommentManager.refresh(false);
        }
    }
}
