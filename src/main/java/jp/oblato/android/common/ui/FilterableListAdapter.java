/*
 * Keeps every item ever added in a backing list and shows only those that pass matchesFilter, by
 * holding their positions in a SortedList of indices. That SortedList's callbacks forward each
 * insert, remove, move and change to the RecyclerView as item notifications. addItems appends and
 * refilters, and filter recomputes the index set for the current constraint. getFilteredItem and
 * getContentItemCount read through that index set, so adapter positions are positions in the
 * filtered order, which follows the backing list's order.
 */
package jp.oblato.android.common.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.footer.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableListAdapter<VH extends RecyclerView.ViewHolder, T> extends FooterAdapter<VH> {

    private final ArrayList<T> items = new ArrayList<>();
    /** Indices into {@link #items} of the entries that match the current filter. */
    private final SortedList<Integer> filteredIndices = new SortedList<>(Integer.class, new SortedList.Callback<Integer>() {

        @Override
        public int compare(Integer a, Integer b) {
            return a - b;
        }

        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public boolean areItemsTheSame(Integer item1, Integer item2) {
            return item1.equals(item2);
        }

        @Override
        public boolean areContentsTheSame(Integer item1, Integer item2) {
            T d1 = items.get(item1);
            T d2 = items.get(item2);
            return true;
        }
    });

    protected abstract boolean matchesFilter(T item, String constraint);

    public FilterableListAdapter() {
        super(null, null, false);
    }

    /**
     * The constraint is needed because the new items are filtered at once, and the older items are
     * checked against it again as well.
     */
    public final void addItems(String constraint, List<T> newItems) {
        items.addAll(newItems);
        filter(constraint);
    }

    /**
     * Adds the indices of all matching items, then drops the indices whose items no longer match.
     */
    public final void filter(String constraint) {
        SortedList<Integer> indices = filteredIndices;
        // Batching lets the SortedList merge the adds and removes below into range notifications,
        // which are dispatched at endBatchedUpdates.
        indices.beginBatchedUpdates();
        for (int i = 0; i < items.size(); i++) {
            if (matchesFilter(items.get(i), constraint)) {
                indices.add(i);
            }
        }
        // The second pass removes an index that matched an earlier constraint but fails this one.
        // i steps back because a removal shifts the next entry into slot i. Example: with indices
        // [0,2,5] and 2 failing, slot 1 is removed, 5 moves into slot 1, and it is checked next.
        for (int i = 0; i < indices.size(); i++) {
            if (!matchesFilter(items.get(indices.get(i)), constraint)) {
                indices.removeItemAt(i);
                i--;
            }
        }
        indices.endBatchedUpdates();
    }

    public final T getFilteredItem(int index) {
        // index is a filtered position; it is mapped to the item's position in the full list.
        int actualIndex = filteredIndices.get(index);
        return items.get(actualIndex);
    }

    /**
     * Returns the backing list itself; changes made through it are not reflected in the filtered
     * rows until filter is called.
     */
    public final ArrayList<T> getItems() {
        return items;
    }

    @Override
    public final int getContentItemCount() {
        return filteredIndices.size();
    }

    public FilterableListAdapter(RecyclerView view, FooterAdapter.FooterClickListener listener) {
        super(view, listener, false);
    }
}
