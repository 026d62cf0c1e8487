/*
 * Turns an end-of-list scroll on the recommended communities row into a request for the next page
 * through SearchCommunitySectionCallbacks.loadMore.
 */
package jp.oblato.android.app.community;

import jp.oblato.android.app.community.view.EndlessScrollListener;

import jp.oblato.R;

/**
 * おすすめのコミュニティの末尾までスクロールしたら次のページを読み込む
 */
final class RecommendedCommunitiesLoadMoreCallback implements EndlessScrollListener.Callback {

    private final SearchCommunityActivity activity;

    RecommendedCommunitiesLoadMoreCallback(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // The number of communities already held is the offset, so with 40 held the request asks
        // for the page starting at item 40.
        SearchCommunitySectionCallbacks.loadMore(activity, R.id.loader_id_async_recommended_communities, activity.recommendedCommunities.size(),
                new RecommendedCommunitiesLoaderCallbacks(activity));
    }
}
