/*
 * Sets a SwipeRefreshLayout's refreshing flag when run, or does nothing when kind is 0.
 */
package jp.oblato.android.app.community.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class PostBbsCommentRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final boolean refreshing;

    public PostBbsCommentRunnable(boolean refreshing, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.refreshing = refreshing;
    }

    @Override
    public final void run() {
		switch (kind) {
			// PostBbsCommentFragment2 has no refreshing state: no project code builds kind 0.
			case 0 -> { }
			// For any non-zero kind, target must be a SwipeRefreshLayout, or the cast throws
			// ClassCastException.
			default -> ((SwipeRefreshLayout) target).setRefreshing(refreshing);
		}
    }

}
