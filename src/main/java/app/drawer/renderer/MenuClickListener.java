/*
 * One click listener class shared by two renderers, which dispatches on index. Index 0 expands an
 * ExpandTriggerRenderer row; any other value toggles the account group under a MyselfInfoRenderer
 * row. The renderer and holder must match the chosen index, or the casts in onClick fail.
 */
package app.drawer.renderer;

import android.view.View;

import app.feed.view.AdapterItem;

public final class MenuClickListener implements View.OnClickListener {
    public final int index;
    public final AdapterItem renderer;
    public final AdapterItem.ItemViewHolder holder;

    public MenuClickListener(AdapterItem renderer, AdapterItem.ItemViewHolder holder, int index) {
        this.index = index;
        this.renderer = renderer;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ((ExpandTriggerRenderer) renderer).expandMenuItems((ExpandTriggerRenderer.ExpandTriggerHolder) holder);
                break;
            default:
                ((MyselfInfoRenderer) renderer).onAccountToggle((MyselfInfoRenderer.MyselfInfoHolder) holder, view);
                break;
        }
    }
}
