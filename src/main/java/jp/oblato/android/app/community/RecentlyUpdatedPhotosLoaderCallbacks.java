/*
 * Ties the shared section load flow to the recently updated photos section by supplying the loader
 * section constant and the activity's photo list, adapter and container.
 */
package jp.oblato.android.app.community;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.oblato.api.entity.community.MixiTypeLookupResponseV2;

/**
 * 最近更新の写真を読み込む
 */
final class RecentlyUpdatedPhotosLoaderCallbacks extends SearchCommunitySectionCallbacks<MixiTypeLookupResponseV2> {

    RecentlyUpdatedPhotosLoaderCallbacks(SearchCommunityActivity activity) {
        super(activity, SearchCommunityListLoader.RECENTLY_UPDATED_PHOTOS);
    }

    @Override
    ArrayList<MixiTypeLookupResponseV2> list() {
        // The activity's own list is returned, so clearing or appending it after a load changes
        // what the adapter shows.
        return activity.recentUpdatedPhotos;
    }

    @Override
    RecyclerView.Adapter<?> adapter() {
        return activity.recentUpdatedPhotosAdapter;
    }

    @Override
    View container() {
        return activity.recentUpdatedPhotosContainer;
    }
}
