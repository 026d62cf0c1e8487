package jp.oblato.android.app.community;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh on the joined communities grid reloads from the first page.
 */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final CommunitiesListActivity activity;

    RefreshListener(CommunitiesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.adapter.setHasMoreItems(true);
        activity.reload();
    }
}
