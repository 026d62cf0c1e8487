/*
 * Turns an end-of-list scroll on the recently updated photos row into a request for the next page
 * through SearchCommunitySectionCallbacks.loadMore.
 */
package jp.oblato.android.app.community;

import jp.oblato.android.app.community.view.EndlessScrollListener;

import jp.oblato.R;

/**
 * 最近更新の写真の末尾までスクロールしたら次のページを読み込む
 */
final class RecentlyUpdatedPhotosLoadMoreCallback implements EndlessScrollListener.Callback {

    private final SearchCommunityActivity activity;

    RecentlyUpdatedPhotosLoadMoreCallback(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // The number of photos already held is the offset, so with 20 held the request asks for
        // the page starting at item 20.
        SearchCommunitySectionCallbacks.loadMore(activity, R.id.loader_id_async_recently_updated_photos, activity.recentUpdatedPhotos.size(),
                new RecentlyUpdatedPhotosLoaderCallbacks(activity));
    }
}
