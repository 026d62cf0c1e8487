package jp.oblato.android.common.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import adapter.AdapterListener;
import app.footer.FooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the items that match a filter. Positions reported to the list are positions in
 * filteredIndices, not in items.
 */
public abstract class FilterableListAdapter<VH extends RecyclerView.ViewHolder, T> extends FooterAdapter<VH> {

    private final ArrayList<T> items = new ArrayList<>();
    /** Indices into {@link #items} of the entries that match the current filter. */
    private final SortedList<Integer> filteredIndices = new SortedList<>(new SortedList.Callback<Integer>() {

        @Override
        public int compare(Integer a, Integer b) {
            // Indices are non-negative list positions, so the difference cannot overflow, and
            // entries stay in the same order as in items.
            return a - b;
        }

        @Override
        public void a(int position, int count) {
            // Insertions and removals in the filtered set are reported to the list at filtered
            // positions.
            notifyInserted(position, count);
        }

        @Override
        public void b(int position, int count) {
            notifyRemoved(position, count);
        }

        @Override
        public void g(int fromPosition, int toPosition) {
            notifyChanged(fromPosition, toPosition);
        }

        @Override
        public boolean e(Integer item1, Integer item2) {
            return item1.equals(item2);
        }

        @Override
        public boolean d(Integer item1, Integer item2) {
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
     * New items are appended, so existing indices stay valid; the whole list is then filtered
     * again with the given constraint.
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
        indices.b();
        for (int i = 0; i < items.size(); i++) {
            if (matchesFilter(items.get(i), constraint)) {
                indices.a(i);
            }
        }
        for (int i = 0; i < indices.f(); i++) {
            if (!matchesFilter(items.get(indices.d(i)), constraint)) {
                indices.e(i);
                // After removing entry i, the next entry moves into slot i, so the loop steps back
                // to check it.
                i--;
            }
        }
        indices.c();
    }

    /**
     * index is a position in the filtered view and is mapped back to a position in items.
     */
    public final T getFilteredItem(int index) {
        int actualIndex = filteredIndices.d(index);
        return items.get(actualIndex);
    }

    /**
     * This is the backing list itself; changes made through it show up only after the next filter
     * call.
     */
    public final ArrayList<T> getItems() {
        return items;
    }

    @Override
    public final int getContentItemCount() {
        return filteredIndices.f();
    }

    public FilterableListAdapter(RecyclerView view, AdapterListener listener) {
        super(view, listener, false);
    }
}
