/*
 * Shows or hides a target view depending on how far a RecyclerView has scrolled. Child attach and
 * detach events post a recheck to a Handler, and the view is shown once the first visible item
 * position reaches the threshold. While the view is visible, scroll events are passed on to the
 * ViewHidingScrollListener superclass; while it is hidden, they are ignored.
 */
package app.sharing;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import scroll.ViewHidingScrollListener;

/**
 * スクロール状態に基づいて表示状態を制御することができるリスナクラス.
 *
 */
public final class ScrollVisibilityListener extends ViewHidingScrollListener implements RecyclerView.OnChildAttachStateChangeListener {

    private final View targetView;
    private final LinearLayoutManager layoutManager;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the listener must be
     * created on a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * Visibility follows whether layoutManager.findFirstVisibleItemPosition() is at least this value (4).
     */
    private int threshold;
    private boolean visible = false;

    public ScrollVisibilityListener(LinearLayoutManager layoutManager, View targetView) {
        super(targetView);
        this.layoutManager = layoutManager;
        this.targetView = targetView;
        threshold = 4;
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, a first visible position of 3 hides the view and 4 shows it.
            setVisible(layoutManager.findFirstVisibleItemPosition() >= threshold);
        }
    };

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Removing before posting merges a burst of attach events into one check that runs after
        // the current message.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (visible) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (visible) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    public void setVisible(boolean visible) {
        // Returns early so show and hide run only when the state actually changes.
        if (this.visible == visible) {
            return;
        }

        this.visible = visible;
        if (visible) {
            // Set to VISIBLE before show because the view may start out not visible; hide does not
            // change visibility here.
            targetView.setVisibility(View.VISIBLE);
            show();
        } else {
            hide();
        }
    }
}
