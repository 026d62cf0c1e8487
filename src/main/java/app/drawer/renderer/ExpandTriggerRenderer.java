/*
 * Renders a "show more" row in the drawer and, when it is tapped, replaces that row with the
 * hidden items it carries. createHolder attaches the click listener once per holder through
 * MenuClickListener index 0, which calls expandMenuItems. That method edits the injected adapter's
 * item list directly and notifies the adapter of each change.
 */
package app.drawer.renderer;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import app.drawer.HomeDrawerAdapter;
import app.feed.view.AdapterItem;
import jp.oblato.android.LogException;
import jp.oblato.android.R;
import jp.oblato.android.app.home.drawer.entity.ExpandTriggerItem;

/**
 * 展开菜单项目的渲染器。
 */
public class ExpandTriggerRenderer extends AdapterItem {
    @Inject
    private HomeDrawerAdapter mAdapter;

    @Override
    protected final int getLayoutResId() {
        return R.layout.listview_item_home_drawer_menu_expand;
    }

    @Override
    protected final ItemViewHolder createHolder(View view) {
        ExpandTriggerHolder holder = new ExpandTriggerHolder(view);
        // Index 0 routes the shared MenuClickListener to expandMenuItems for this holder.
        view.setOnClickListener(new MenuClickListener(this, holder, 0));
        return holder;
    }

    @Override
    protected final void onPostBindItem(int position, ItemViewHolder h, Object i) {
        ExpandTriggerHolder holder = (ExpandTriggerHolder) h;
        ExpandTriggerItem item = (ExpandTriggerItem) i;
        // Kept so that expandMenuItems can reach the hidden items of the row that was tapped.
        holder.item = item;
        // The layout's root is itself the TextView, so the title and left icon are set on itemView
        // directly.
        TextView shortcut = ((TextView) holder.itemView);
        shortcut.setText(item.getTitleResId());
        shortcut.setCompoundDrawablesWithIntrinsicBounds(item.getIconResId(), 0, 0, 0);
    }

    /**
     * 在该项目的位置显示剩余的项目。
     */
    public final void expandMenuItems(ExpandTriggerHolder holder) {
        int position = holder.getPosition();
        // A holder position at or past the end of the list is logged and ignored instead of
        // throwing.
        if (this.mAdapter.getItems().size() <= position) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("ExpandTriggerRenderer IndexOutOfBoundsException. position: " + position + ", number_of_menu_items: " + this.mAdapter.getItems().size()));
            return;
        }
        // Removes the trigger, then inserts its items at the same index. For a trigger at 5 with 3
        // hidden items, those items land at 5 to 7 and every later row shifts by 2. Each change
        // gets its own notify call, so the adapter's positions stay in step with the list.
        this.mAdapter.getItems().remove(position);
        this.mAdapter.notifyItemRemoved(position);
        this.mAdapter.getItems().addAll(position, holder.item.getItems());
        this.mAdapter.notifyItemRangeInserted(position, holder.item.getItems().size());
    }

    static final class ExpandTriggerHolder extends ItemViewHolder {
        ExpandTriggerItem item;

        public ExpandTriggerHolder(View itemView) {
            super(itemView);
        }
    }
}
