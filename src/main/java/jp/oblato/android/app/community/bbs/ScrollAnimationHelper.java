/*
 * Slides the community header up by its own height when the comment list's first visible row moves
 * down, and back to zero when it moves up. It also hides the load-latest container once the list's
 * end is visible. setup must run first, because it stores the views and registers the helper as
 * the list's scroll listener. While scrollPending is set, scroll callbacks change nothing, and
 * resetScroll resyncs the remembered row and queues a header reset.
 */
package jp.oblato.android.app.community.bbs;

import android.view.View;
import android.widget.AbsListView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import roboguice.inject.ContextSingleton;

/**
 * コメント一覧のスクロールに合わせてコミュニティヘッダーを隠す・戻す. While a scroll to a target
 * comment is pending, list movement is not taken as the user's scroll.
 */
@ContextSingleton
public class ScrollAnimationHelper implements AbsListView.OnScrollListener {

    private ObservableListView listView;

    private View communityHeader;

    private View loadLatestCommentContainer;

    private boolean scrollPending;

    /**
     * The first visible row seen at the last handled scroll, used as the baseline for telling
     * scroll direction.
     */
    private int lastFirstVisibleItem;

    final void setup(ObservableListView listView, View communityHeader, View loadLatestCommentContainer) {
        this.listView = listView;
        this.communityHeader = communityHeader;
        this.loadLatestCommentContainer = loadLatestCommentContainer;
        listView.setOnScrollListener(this);
    }

    final void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    /**
     * ヘッダーを表示位置に戻す. Posted, so it runs after the list's pending layout.
     */
    final void resetScroll() {
        // Taking the current row as the baseline keeps the next onScroll from reading the jump as
        // a user scroll.
        lastFirstVisibleItem = listView.getFirstVisiblePosition();
        listView.post(new ResetHeaderTask(this));
    }

    static void resetHeaderTranslation(ScrollAnimationHelper helper) {
        if (helper.communityHeader != null) {
            helper.communityHeader.setTranslationY(0);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While pending, lastFirstVisibleItem is not updated either, so the next direction is
        // measured from the old row unless resetScroll sets a new baseline.
        if (scrollPending || communityHeader == null) {
            return;
        }
        // 下方向へのスクロールで隠し、上方向で戻す
        if (firstVisibleItem > lastFirstVisibleItem) {
            communityHeader.setTranslationY(-communityHeader.getHeight());
        } else if (firstVisibleItem < lastFirstVisibleItem) {
            communityHeader.setTranslationY(0);
        }
        lastFirstVisibleItem = firstVisibleItem;
        // True when the last row is on screen; for example, first row 10 plus 5 visible reaches a
        // total of 15.
        if (loadLatestCommentContainer != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadLatestCommentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runnable that calls resetHeaderTranslation on the helper when run.
     */
    static class ResetHeaderTask implements Runnable {
        final ScrollAnimationHelper helper;

        ResetHeaderTask(ScrollAnimationHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            ScrollAnimationHelper.resetHeaderTranslation(helper);
        }
    }
}
