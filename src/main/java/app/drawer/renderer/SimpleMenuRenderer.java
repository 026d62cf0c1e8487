/*
 * Renders a drawer menu row whose title and left icon come from the item. Tapping the row runs the
 * item's action against the current activity. The listener is attached once per holder and reads
 * the item stored on that holder at click time.
 */
package app.drawer.renderer;

import android.view.View;
import android.widget.TextView;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.SimpleMenuItem;
import jp.oblato.android.common.tracker.AnalyticsTracker;

/**
 * 菜单的渲染器。
 */
public class SimpleMenuRenderer extends AdapterItem {
    @Inject
    private AnalyticsTracker mAnalysisHelper;

    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_menu_expand;
    }

    @Override
    protected final ItemViewHolder createHolder(View v) {
        SimpleMenuHolder holder = new SimpleMenuHolder(v);
        v.setOnClickListener(view -> onMenuItemClick(holder, view));
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder h, Object i) {
        SimpleMenuHolder holder = (SimpleMenuHolder) h;
        SimpleMenuItem item = (SimpleMenuItem) i;
        // Set on every bind, so a recycled holder runs the action of the row it now shows.
        holder.item = item;
        // The layout's root view is the TextView itself.
        TextView shortcut = ((TextView) holder.itemView);
        shortcut.setText(item.getTitleResId());
        shortcut.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
    }

    private void onMenuItemClick(SimpleMenuHolder holder, View view) {
        // The action receives the host activity, so any navigation it starts runs from there.
        holder.item.getAction().perform(getActivity());
    }

    static final class SimpleMenuHolder extends ItemViewHolder {
        SimpleMenuItem item;

        public SimpleMenuHolder(View itemView) {
            super(itemView);
        }
    }
}
