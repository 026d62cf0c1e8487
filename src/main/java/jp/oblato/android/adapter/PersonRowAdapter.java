package jp.oblato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import jp.oblato.R;
import jp.oblato.android.util.ImageViewLoader;

/**
 * The items of one person's page (updates, voices, introductions) as person_updates_row rows; the subclass binds an
 * item to its row. The list is the caller's; a change of it is shown after notifyDataSetChanged.
 */
public abstract class PersonRowAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final ArrayList<T> items;
    protected final ImageViewLoader imageLoader;

    protected PersonRowAdapter(final Context context, final ArrayList<T> items) {
        this.context = context;
        this.items = items;
        this.imageLoader = new ImageViewLoader(context);
    }

    /** Sets the row's image, message, feed_type_label and time for the item. */
    protected abstract void bind(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.person_updates_row, parent, false);
        }
        bind(view, getItem(position));
        return view;
    }
}
