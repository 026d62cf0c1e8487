/*
 * Item-click listener that passes only the tapped position, with the controller given at
 * construction, to the static ProfileTabsController.openOtherPost.
 */
package jp.oblato.android.profile.helper;

import android.view.View;
import android.widget.AdapterView;

/**
 * タブ内の項目をタップした時の処理をProfileTabsControllerに委譲する
 */
public final class ProfileTabsItemClickListener implements AdapterView.OnItemClickListener {

    public final ProfileTabsController tabsController;

    public ProfileTabsItemClickListener(final ProfileTabsController tabsController) {
        this.tabsController = tabsController;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        // The view and row id are ignored.
        ProfileTabsController.openOtherPost(tabsController, position);
    }
}
