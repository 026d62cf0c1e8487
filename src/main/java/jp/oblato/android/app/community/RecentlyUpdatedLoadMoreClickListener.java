/*
 * The recently updated section's "more" button loads the next page with the same call as
 * RecentlyUpdatedCommunitiesLoadMoreCallback.
 */
package jp.oblato.android.app.community;

import android.view.View;

import jp.oblato.R;

/**
 * 最近更新のコミュニティの「もっと見る」で次のページを読み込む
 */
final class RecentlyUpdatedLoadMoreClickListener implements View.OnClickListener {

    private final SearchCommunityActivity activity;

    RecentlyUpdatedLoadMoreClickListener(SearchCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The offset is the count already held; for example, 30 loaded communities make the next
        // page start at 30.
        SearchCommunitySectionCallbacks.loadMore(activity, R.id.loader_id_async_recently_updated_communities, activity.recentUpdatedCommunities.size(),
                new RecentlyUpdatedCommunitiesLoaderCallbacks(activity));
    }
}
