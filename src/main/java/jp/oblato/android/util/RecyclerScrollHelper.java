package jp.oblato.android.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView を指定の位置までスクロールさせる。
 */
public final class RecyclerScrollHelper {

    private RecyclerScrollHelper() {
        // do nothing
    }

    /**
     * 指定の位置の項目が一覧の先頭に来るまでなめらかにスクロールする。
     */
    public static void scrollToPosition(final Context context, final RecyclerView.LayoutManager layoutManager, final int position) {
        // A negative position (item not in the list) is ignored.
        if (position < 0) {
            return;
        }
        final TopSnapScroller scroller = new TopSnapScroller(context);
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * {@link #scrollToPosition(Context, RecyclerView.LayoutManager, int)} と同じ。
     */
    public static void scrollTo(final Context context, final RecyclerView.LayoutManager layoutManager, final int position) {
        scrollToPosition(context, layoutManager, position);
    }

    /**
     * Stops with the target item's top at the list's top.
     */
    private static final class TopSnapScroller extends LinearSmoothScroller {

        TopSnapScroller(final Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
