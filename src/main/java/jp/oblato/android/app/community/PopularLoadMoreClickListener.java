/*
 * The popular section's "more" button loads the next page with the same call as
 * PopularCommunitiesLoadMoreCallback. The offset equals the number of popular communities already
 * held.
 */
package jp.oblato.android.app.community;

import android.view.View;

import jp.oblato.R;

/**
 * 人気のコミュニティの「もっと見る」で次のページを読み込む
 */
final class PopularLoadMoreClickListener implements View.OnClickListener {

    private final SearchCommunityActivity activity;

    PopularLoadMoreClickListener(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchCommunitySectionCallbacks.loadMore(activity, R.id.loader_id_async_popular_communities, activity.popularCommunities.size(),
                new PopularCommunitiesLoaderCallbacks(activity));
    }
}
