/*
 * Click listener that calls ComposePanelHelper.closePanelAnimated on the helper captured at
 * construction, ignoring the clicked view.
 */
package jp.oblato.android.app.community.view;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {
    public final ComposePanelHelper owner;

    public OwnerClickListener(ComposePanelHelper composePanelHelper) {
        this.owner = composePanelHelper;
    }

    @Override
    public void onClick(View view) {
        ComposePanelHelper.closePanelAnimated(owner);
    }
}
