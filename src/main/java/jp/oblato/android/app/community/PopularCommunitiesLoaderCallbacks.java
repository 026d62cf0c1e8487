/*
 * Binds the shared SearchCommunitySectionCallbacks logic to the popular section. It passes the
 * POPULAR_COMMUNITIES query, and its list, adapter and container methods return the activity's
 * popular list, adapter and container view.
 */
package jp.oblato.android.app.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

/**
 * 人気のコミュニティを読み込む
 */
final class PopularCommunitiesLoaderCallbacks extends SearchCommunitySectionCallbacks<MixiTypeCommunityEntryV2> {

    PopularCommunitiesLoaderCallbacks(SearchCommunityActivity activity) {
        super(activity, SearchCommunityListLoader.POPULAR_COMMUNITIES);
    }

    @Override
    ArrayList<MixiTypeCommunityEntryV2> list() {
        return activity.popularCommunities;
    }

    @Override
    RecyclerView.Adapter<?> adapter() {
        return activity.popularCommunitiesAdapter;
    }

    @Override
    View container() {
        return activity.popularCommunitiesContainer;
    }
}
