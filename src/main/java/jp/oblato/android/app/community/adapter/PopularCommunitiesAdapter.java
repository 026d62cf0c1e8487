/*
 * The same community row as CommunityListAdapter2; it differs only in the tracking suffix added to
 * each cell's click events.
 */
package jp.oblato.android.app.community.adapter;

import java.util.ArrayList;

import jp.oblato.android.app.community.SearchCommunityActivity;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

/**
 * 人気のコミュニティの一覧。セルは {@link CommunityListAdapter2} と同じで、計測イベントに "_popular" を付ける
 */
public final class PopularCommunitiesAdapter extends CommunityListAdapter2 {

    public PopularCommunitiesAdapter(SearchCommunityActivity activity, ArrayList<MixiTypeCommunityEntryV2> communities) {
        super(activity, communities);
    }

    @Override
    String trackingSuffix() {
        // The base class's bind step passes this to every cell's OpenCommunityClickListener.
        return "_popular";
    }
}
