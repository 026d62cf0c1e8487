/*
 * Smooth-scrolls a linear RecyclerView until a given row sits at the top, using a one-off smooth
 * scroller that snaps to the start edge.
 */
package jp.oblato.android.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * RecyclerView のスクロール位置の操作.
 */
public final class RecyclerPositionHelper {

    private RecyclerPositionHelper() {
        // do nothing
    }

    /**
     * 指定位置の行が先頭に来るまでスムーズにスクロールする.
     *
     * @param context スクロールの速さの計算に使う Context
     * @param layoutManager スクロールする RecyclerView の LayoutManager
     * @param position 先頭に表示する行の位置
     */
    public static void scrollToPosition(final Context context, final LinearLayoutManager layoutManager,
            final int position) {
        final LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START stops the scroll with the row's top edge at the list's top edge,
                // instead of the nearest edge that would just bring the row into view.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        // The scroll runs asynchronously, and the scroller is used for this one scroll only.
        layoutManager.startSmoothScroll(scroller);
    }
}
