/*
 * Ties the shared section load flow to the recommended communities section by supplying the loader
 * section constant and the activity's community list, adapter and container.
 */
package jp.oblato.android.app.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

/**
 * おすすめのコミュニティを読み込む
 */
final class RecommendedCommunitiesLoaderCallbacks extends SearchCommunitySectionCallbacks<MixiTypeCommunityEntryV2> {

    RecommendedCommunitiesLoaderCallbacks(SearchCommunityActivity activity) {
        super(activity, SearchCommunityListLoader.RECOMMENDED_COMMUNITIES);
    }

    @Override
    ArrayList<MixiTypeCommunityEntryV2> list() {
        // The activity's own list is returned, so clearing or appending it after a load changes
        // what this row's adapter shows.
        return activity.recommendedCommunities;
    }

    @Override
    RecyclerView.Adapter<?> adapter() {
        return activity.recommendedCommunitiesAdapter;
    }

    @Override
    View container() {
        return activity.recommendedCommunitiesContainer;
    }
}
