/*
 * Decorates an ArrayAdapter with an optional trailing footer row. While the footer is visible, any
 * position at or past the wrapped item count maps to it. The footer gets its own view type, one
 * past the wrapped adapter's types, and rendering it calls the load-more listener. Data-set
 * observers and change notifications are forwarded to the wrapped adapter, so a list attached to
 * this adapter refreshes whenever the wrapped adapter changes.
 */
package home.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.oblato.android.LogException;
import jp.oblato.android.R;

/**
 * Wraps an adapter and, while the footer is visible, appends a progress row
 * that asks the listener to load more items when it is shown.
 */
public final class LoadMoreAdapter<T extends BaseAdapter, V> extends BaseAdapter {
    private final Context context;
    /**
     * Captured once from the wrapped adapter's type count. For example, if the wrapped types are 0
     * and 1, the footer type is 2 and getViewTypeCount reports 3. The wrapped type count must not
     * change afterwards.
     */
    private final int footerViewType;
    /**
     * Stays null until set. The footer is then still shown, but it triggers nothing.
     */
    private OnLoadMoreListener loadMoreListener = null;
    private boolean footerVisible = false;
    private final ArrayAdapter wrappedAdapter;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreAdapter(ArrayAdapter arrayAdapter, Context context) {
        this.wrappedAdapter = arrayAdapter;
        this.context = context;
        this.footerViewType = arrayAdapter.getViewTypeCount();
    }

    @Override // android.widget.ListAdapter
    public final boolean areAllItemsEnabled() {
        return this.wrappedAdapter.areAllItemsEnabled();
    }

    public final T getWrappedAdapter() {
        // Unchecked cast: the caller's T must match the real adapter class, or a
        // ClassCastException appears at the call site.
        return (T) this.wrappedAdapter;
    }

    public final void setFooterVisible(boolean visible) {
        // The refresh is forwarded to the wrapped adapter, which holds the observers registered
        // through this adapter.
        this.footerVisible = visible;
        notifyDataSetChanged();
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // For example, 5 wrapped items with the footer visible gives a count of 6.
        return this.wrappedAdapter.getCount() + (this.footerVisible ? 1 : 0);
    }

    @Override // android.widget.BaseAdapter
    public final View getDropDownView(int position, View view, ViewGroup viewGroup) {
        return this.wrappedAdapter.getDropDownView(position, view, viewGroup);
    }

    @Override // android.widget.Adapter
    public final V getItem(int position) {
        boolean footerVisible = this.footerVisible;
        ArrayAdapter wrappedAdapter = this.wrappedAdapter;
        // position > count - 1 means position >= count. With 5 items, position 5 is the footer and
        // has no item.
        if (footerVisible && position > wrappedAdapter.getCount() - 1) {
            return null;
        }
        return (V) wrappedAdapter.getItem(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        boolean footerVisible = this.footerVisible;
        ArrayAdapter wrappedAdapter = this.wrappedAdapter;
        if (footerVisible && position > wrappedAdapter.getCount() - 1) {
            // The footer row reports an id of -1.
            return -1L;
        }
        return wrappedAdapter.getItemId(position);
    }

    @Override // android.widget.Adapter
    public final int getItemViewType(int position) {
        boolean footerVisible = this.footerVisible;
        ArrayAdapter wrappedAdapter = this.wrappedAdapter;
        // Uses the same footer test as getItem, so the footer row always reports footerViewType.
        return (!footerVisible || position <= wrappedAdapter.getCount() + (-1)) ? wrappedAdapter.getItemViewType(position) : this.footerViewType;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        int itemViewType;
        boolean footerVisible = this.footerVisible;
        int footerViewType = this.footerViewType;
        ArrayAdapter wrappedAdapter = this.wrappedAdapter;
        if (footerVisible && position > wrappedAdapter.getCount() - 1) {
            itemViewType = footerViewType;
        } else {
            itemViewType = wrappedAdapter.getItemViewType(position);
        }
        if (itemViewType == footerViewType) {
            OnLoadMoreListener onLoadMoreListener = this.loadMoreListener;
            if (onLoadMoreListener != null) {
                try {
                    // Fires every time the footer row is rendered, which can happen many times
                    // while it stays visible. The listener has to tolerate repeated calls.
                    onLoadMoreListener.onLoadMore();
                } catch (Exception unused) {
                    // errors from the listener are ignored so the footer is still shown
                }
            }
            // A new footer view is inflated on every call. The recycled view is ignored, and no
            // parent is passed.
            return LayoutInflater.from(this.context).inflate(R.layout.list_progress_footer, (ViewGroup) null);
        }
        return wrappedAdapter.getView(position, view, viewGroup);
    }

    @Override // android.widget.Adapter
    public final int getViewTypeCount() {
        return this.footerViewType + 1;
    }

    @Override // android.widget.Adapter
    public final boolean hasStableIds() {
        return this.wrappedAdapter.hasStableIds();
    }

    @Override // android.widget.Adapter
    public final boolean isEmpty() {
        // The footer is not counted here. With 0 items and the footer visible, getCount is 1 but
        // isEmpty is still true.
        return this.wrappedAdapter.isEmpty();
    }

    @Override // android.widget.ListAdapter
    public final boolean isEnabled(int position) {
        boolean footerVisible = this.footerVisible;
        ArrayAdapter wrappedAdapter = this.wrappedAdapter;
        // The footer row is never clickable.
        if (footerVisible && position > wrappedAdapter.getCount() - 1) {
            return false;
        }
        // If the wrapped adapter throws for a position, the position and count are logged to
        // Crashlytics and the row is treated as disabled instead of crashing the list.
        try {
            return wrappedAdapter.isEnabled(position);
        } catch (IndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(new LogException("IndexOutOfBoundsException : Item position = " + position + " Item count = " + getCount()));
            return false;
        }
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        this.wrappedAdapter.notifyDataSetChanged();
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetInvalidated() {
        this.wrappedAdapter.notifyDataSetInvalidated();
    }

    @Override // android.widget.Adapter
    public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // Observers are attached to the wrapped adapter, so they receive its own notifications
        // directly.
        this.wrappedAdapter.registerDataSetObserver(dataSetObserver);
    }

    @Override // android.widget.Adapter
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        this.wrappedAdapter.unregisterDataSetObserver(dataSetObserver);
    }
}
