/*
 * Click listener that passes the ComposePanelHelper and community entry captured at construction
 * to ComposePanelHelper.updatePanelState, whichever view was clicked.
 */
package jp.oblato.android.app.community.view;

import android.view.View;

import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;

public final class EntryClickListener implements View.OnClickListener {
    public final ComposePanelHelper owner;
    public final MixiTypeCommunityEntryV2 entry;

    public EntryClickListener(ComposePanelHelper composePanelHelper, MixiTypeCommunityEntryV2 entry) {
        this.owner = composePanelHelper;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        ComposePanelHelper.updatePanelState(owner, entry);
    }
}
