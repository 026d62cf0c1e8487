package jp.oblato.android.app.community;

import jp.oblato.android.adapter.UpdatesAdapter;

/**
 * Loads the next page of joined communities when the grid reaches its loading row.
 */
final class AdapterLoadListener implements UpdatesAdapter.OnLoadListener {

    private final CommunitiesListActivity activity;

    AdapterLoadListener(CommunitiesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMore(activity.offset);
    }
}
