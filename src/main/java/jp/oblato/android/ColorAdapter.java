package jp.oblato.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Rows of the ColorListPreference dialog: each entry drawn over the color of its entry value.
 */
final class ColorAdapter extends ArrayAdapter<CharSequence> {

    private final ColorListPreference preference;

    ColorAdapter(ColorListPreference preference, Context context, CharSequence[] entries) {
        super(context, android.R.layout.simple_list_item_1, entries);
        this.preference = preference;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Entry values hold the color strings, in the same order as the entries.
        String color = preference.getEntryValues()[position].toString();
        view.setBackground(ColorListPreference.createItemBackground(preference, color));
        return view;
    }
}
