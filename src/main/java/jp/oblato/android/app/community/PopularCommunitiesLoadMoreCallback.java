/*
 * When the endless scroll listener asks for more, loads the next page of popular communities
 * through SearchCommunitySectionCallbacks.loadMore. It uses the current list size as the offset
 * and a new PopularCommunitiesLoaderCallbacks under the popular-communities loader id.
 */
package jp.oblato.android.app.community;

import jp.oblato.android.app.community.view.EndlessScrollListener;

import jp.oblato.R;

/**
 * 人気のコミュニティの末尾までスクロールしたら次のページを読み込む
 */
final class PopularCommunitiesLoadMoreCallback implements EndlessScrollListener.Callback {

    private final SearchCommunityActivity activity;

    PopularCommunitiesLoadMoreCallback(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        SearchCommunitySectionCallbacks.loadMore(activity, R.id.loader_id_async_popular_communities, activity.popularCommunities.size(),
                new PopularCommunitiesLoaderCallbacks(activity));
    }
}
