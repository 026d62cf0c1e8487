/*
 * Starts the board-list loader when a group is expanded, with the group's type in the loader args
 * and the fragment as the callbacks.
 */
package jp.oblato.android.app.community.fragments;

import android.os.Bundle;
import android.widget.ExpandableListView;

import androidx.loader.app.LoaderManager;
import jp.oblato.android.R;

public final class CommunityBbsGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    public final CommunityBbsFragment fragment;

    public CommunityBbsGroupExpandListener(CommunityBbsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        CommunityBbsFragment fb = fragment;

		Bundle bundle = new Bundle();
		// Position 0 maps to "topic" and 1 to "event". Any other position leaves the bundle empty,
		// and onCreateLoader treats that as "topic".
		switch (groupPosition) {
			case 0 -> 
					// トピック
					bundle.putString("bbs_type", "topic");
			case 1 -> 
					// イベント
					bundle.putString("bbs_type", "event");
		}
		LoaderManager.getInstance(fb).initLoader(R.id.loader_id_async_bbs_list, bundle, fb);
    }

}
