/*
 * Fills a spinner with one row for each PelveTraFilter constant, showing that filter's title.
 */
package home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.oblato.android.R;
import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;

/**
 * Spinner adapter with one row per PelveTraFilter constant, mapped by position through
 * fromPosition.
 */
public final class PelveTraFilterAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    public PelveTraFilterAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // The count equals the number of constants, so fromPosition must accept every position
        // from 0 to length - 1.
        return PelveTraFilter.values().length;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return PelveTraFilter.fromPosition(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        PelveTraFilter pelveTraFilterFromPosition = PelveTraFilter.fromPosition(i);
        if (view == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply.
            // A recycled view is reused as is.
            view = this.inflater.inflate(R.layout.social_stream_filter_spinner, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.text)).setText(pelveTraFilterFromPosition.getTitleResourceId());
        return view;
    }
}
