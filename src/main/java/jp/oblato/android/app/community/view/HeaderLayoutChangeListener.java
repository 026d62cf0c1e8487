/*
 * Listener that, after each layout change, posts a task to headerView. The task copies the current
 * height of the header layout into headerView's layout params, so headerView's height follows the
 * header layout.
 */
package jp.oblato.android.app.community.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * ヘッダービューのレイアウト変更時に {@link ViewCommunityHeaderLayout} の処理を予約する {@link View.OnLayoutChangeListener}.
 */
public final class HeaderLayoutChangeListener implements View.OnLayoutChangeListener {
    public final ViewCommunityHeaderLayout headerLayout;
    public final View headerView;

    public HeaderLayoutChangeListener(final ViewCommunityHeaderLayout headerLayout, final View headerView) {
        this.headerLayout = headerLayout;
        this.headerView = headerView;
    }

    /**
     * ヘッダービューのレイアウトが変更されたときのコールバック.
     */
    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right,
            final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // 確実にheaderViewのレイアウトが終了するのを待つ
        headerView.post(() -> {
            // The height is read when the posted task runs, not when the layout change fired.
            // setLayoutParams then asks for a new layout pass.
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            layoutParams.height = headerLayout.getHeight();
            headerView.setLayoutParams(layoutParams);
        });
    }
}
