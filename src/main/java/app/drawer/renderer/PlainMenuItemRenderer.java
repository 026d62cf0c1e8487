/*
 * Renders a basic drawer menu row with the base ItemViewHolder; this class adds no view lookups or
 * binding of its own.
 */
package app.drawer.renderer;

import android.view.View;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.HomeDrawerMenuListItem;

/**
 * 普通项目的渲染器。
 */
public class PlainMenuItemRenderer extends AdapterItem<HomeDrawerMenuListItem> {
    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_menu;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        return new ItemViewHolder(view);
    }
}
