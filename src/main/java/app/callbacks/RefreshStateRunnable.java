/*
 * Carries a refreshing flag to the contact list's pull-to-refresh spinner and applies it when run
 * on the UI thread.
 */
package app.callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.oblato.android.R;

public final class RefreshStateRunnable implements Runnable {

    public RefreshStateRunnable(final ContactListFragment fragment, final boolean refreshing) {
        this.fragment = fragment;
        this.refreshing = refreshing;
    }

    @Override
    public void run() {
        // The fragment's view may be gone by the time this runs, in which case the state is
        // dropped.
        if (fragment.getView() != null) {
            ((SwipeRefreshLayout) fragment.getView().findViewById(R.id.contact_list_swipe_refresh_layout))
                    .setRefreshing(refreshing);
        }
    }

    public final ContactListFragment fragment;
    public final boolean refreshing;
}
