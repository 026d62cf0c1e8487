/*
 * Renders a section header in the drawer list by putting the item's category into a single title
 * view. The holder caches that view, so binding only sets text.
 */
package app.drawer.renderer;

import android.view.View;
import android.widget.TextView;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.MenuItemCategoryHeader;

/**
 * カテゴリヘッダーのレンダラー。
 */
public class CategoryHeaderRenderer extends AdapterItem {
    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_category_header;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        CategoryHeaderHolder h = new CategoryHeaderHolder(view);
        h.titleView = (TextView) view.findViewById(R.id.title);
        return h;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder h, Object i) {
        MenuItemCategoryHeader item = (MenuItemCategoryHeader) i;
        CategoryHeaderHolder holder = (CategoryHeaderHolder) h;
        // Set on every bind because holders are recycled across headers.
        holder.titleView.setText(item.getCategory());
    }

    /**
     * Holds the title view found once in createHolder.
     */
    static final class CategoryHeaderHolder extends ItemViewHolder {
        TextView titleView;

        public CategoryHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
