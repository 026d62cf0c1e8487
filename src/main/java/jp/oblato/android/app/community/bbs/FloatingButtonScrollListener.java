/*
 * Shows a floating view while the user scrolls down through a list, and hides it near the top,
 * near the end, or after an upward scroll. onScrolled records the direction. Child attach and
 * detach events post run, which checks the layout manager and animates the view only when its
 * visibility changes. attachTo must be called before any events arrive.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FloatingButtonScrollListener extends RecyclerView.OnScrollListener implements RecyclerView.OnChildAttachStateChangeListener, Runnable {
    private final Handler handler = new Handler();
    private LinearLayoutManager layoutManager;
    private View targetView;
    private boolean scrolledDown;
    private boolean visible;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrolledDown = dy > 0;
    }

    @Override
    public final void onChildViewAttachedToWindow(View childView) {
        handler.removeCallbacks(this);
        // Removing the pending run first collapses the many attach events of one scroll into a
        // single check after layout.
        handler.post(this);
    }

    @Override
    public final void run() {
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        // Example: with 50 items the view shows for positions 1 to 39 and hides from 40 onward,
        // the last ten rows.
        boolean visible = scrolledDown && pos > 0 && pos < layoutManager.getItemCount() - 10;
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            targetView.animate().cancel();
            targetView.animate().translationY(0f).setDuration(300L).start();
        } else {
            int height = targetView.getHeight();
            targetView.animate().cancel();
            // Hiding slides the view down by its own height.
            targetView.animate().translationY(height).setDuration(300L).start();
        }
    }

    @Override
    public final void onChildViewDetachedFromWindow(View childView) {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public final void attachTo(View targetView, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.targetView = targetView;
        recyclerView.addOnScrollListener(this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }
}
