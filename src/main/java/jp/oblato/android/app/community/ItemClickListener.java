package jp.oblato.android.app.community;

import android.view.View;
import android.widget.AdapterView;

import jp.oblato.api.entity.community.MixiTypeCommunityEntry;

/**
 * Opens the community of a tapped grid cell. The loading row has no item and is ignored.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    private final CommunitiesListActivity activity;

    ItemClickListener(CommunitiesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MixiTypeCommunityEntry entry = activity.adapter.getItem(position);
        if (entry == null) {
            return;
        }
        activity.startActivity(jp.oblato.android.app.community.view.ViewCommunityActivity.createIntent(activity,
                String.valueOf(entry.getCommunityId()), activity.toString()));
    }
}
