/*
 * Binds the shared SearchCommunitySectionCallbacks logic to the recently updated section. It
 * passes the RECENTLY_UPDATED_COMMUNITIES query, and its list, adapter and container methods
 * return the activity's recentUpdatedCommunities list, its adapter and its container view.
 */
package jp.oblato.android.app.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

/**
 * 最近更新のコミュニティを読み込む
 */
final class RecentlyUpdatedCommunitiesLoaderCallbacks extends SearchCommunitySectionCallbacks<MixiTypeCommunityEntryV2> {

    RecentlyUpdatedCommunitiesLoaderCallbacks(SearchCommunityActivity activity) {
        super(activity, SearchCommunityListLoader.RECENTLY_UPDATED_COMMUNITIES);
    }

    @Override
    ArrayList<MixiTypeCommunityEntryV2> list() {
        return activity.recentUpdatedCommunities;
    }

    @Override
    RecyclerView.Adapter<?> adapter() {
        return activity.recentUpdatedCommunitiesAdapter;
    }

    @Override
    View container() {
        return activity.recentUpdatedCommunitiesContainer;
    }
}
