/*
 * When the endless scroll listener asks for more, loads the next page of recently updated
 * communities through SearchCommunitySectionCallbacks.loadMore. It uses the size of
 * recentUpdatedCommunities as the offset and a new RecentlyUpdatedCommunitiesLoaderCallbacks under
 * that section's loader id.
 */
package jp.oblato.android.app.community;

import jp.oblato.android.app.community.view.EndlessScrollListener;

import jp.oblato.R;

/**
 * 最近更新のコミュニティの末尾までスクロールしたら次のページを読み込む
 */
final class RecentlyUpdatedCommunitiesLoadMoreCallback implements EndlessScrollListener.Callback {

    private final SearchCommunityActivity activity;

    RecentlyUpdatedCommunitiesLoadMoreCallback(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        SearchCommunitySectionCallbacks.loadMore(activity, R.id.loader_id_async_recently_updated_communities, activity.recentUpdatedCommunities.size(),
                new RecentlyUpdatedCommunitiesLoaderCallbacks(activity));
    }
}
