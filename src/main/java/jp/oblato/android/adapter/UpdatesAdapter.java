package jp.oblato.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.oblato.R;

/**
 * Wraps a list adapter and adds one loading row after its items while more items can be loaded.
 * Showing that row asks the listener for the next page.
 *
 * @param <A> the wrapped adapter
 * @param <T> the type of its items
 */
public class UpdatesAdapter<A extends BaseAdapter, T> extends BaseAdapter {

    /**
     * Asked for the next page when the loading row is shown.
     */
    public interface OnLoadListener {
        void onLoadMore();

        /**
         * Whether showing the loading row asks for the next page; otherwise the row asks when tapped.
         */
        default boolean isAutoLoadEnabled() {
            return true;
        }

        /**
         * Asked to load the list again from the start; true when a load was started.
         */
        default boolean onReload() {
            return false;
        }
    }

    public final A source;
    private final Context context;
    public OnLoadListener mOnLoadListener;
    public boolean hasMoreItems = true;
    private boolean loadingEnabled = true;
    /**
     * Set while a page asked for has not arrived; the loading row asks only once per page.
     */
    private boolean loading;

    public UpdatesAdapter(A source, Context context) {
        this.source = source;
        this.context = context;
        // A change of the wrapped items is a change of this list too, and ends the pending load.
        source.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loading = false;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                loading = false;
                notifyDataSetInvalidated();
            }
        });
    }

    public void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setHasMoreItems(boolean hasMore) {
        hasMoreItems = hasMore;
        loading = false;
        notifyDataSetChanged();
    }

    private boolean showsLoadingRow() {
        return loadingEnabled && hasMoreItems;
    }

    @Override
    public int getCount() {
        return source.getCount() + (showsLoadingRow() ? 1 : 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        if (position >= source.getCount()) {
            return null;
        }
        return (T) source.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position < source.getCount() ? source.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return source.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= source.getCount()) {
            // the loading row takes the type after the wrapped adapter's own types
            return source.getViewTypeCount();
        }
        return source.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return position < source.getCount() && source.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < source.getCount()) {
            return source.getView(position, convertView, parent);
        }
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_footer_progress, parent, false);
        }
        // With no items yet the first page is still the caller's own load; only later pages are asked for.
        if (mOnLoadListener != null && !mOnLoadListener.isAutoLoadEnabled()) {
            view.setOnClickListener(v -> requestMore());
            // a row that loads only when touched says so in words, not with a spinner
            view.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
            TextView more = view.findViewById(R.id.empty_message_text);
            more.setText(R.string.load_more);
            more.setVisibility(View.VISIBLE);
        } else {
            view.setOnClickListener(null);
            requestMore();
        }
        return view;
    }

    private void requestMore() {
        if (!loading && mOnLoadListener != null && source.getCount() > 0) {
            loading = true;
            mOnLoadListener.onLoadMore();
        }
    }
}
