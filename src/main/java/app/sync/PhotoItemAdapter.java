/*
 * List adapter for entries with an optional icon and text. ArrayAdapter fills each row's text from
 * the item's toString. getView then sets the text size to 14 sp and puts the icon to the left of
 * the text. The row layout needs a TextView with id text1, which getView looks up directly.
 */
package app.sync;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class PhotoItemAdapter extends ArrayAdapter<PhotoItemAdapter.Item> {
    public PhotoItemAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        View itemView = super.getView(position, view, viewGroup);
        Item item = getItem(position);
        TextView textView = (TextView) itemView.findViewById(android.R.id.text1);
        textView.setTextSize(14.0f);
        if (item != null) {
            Drawable drawable = item.icon;
            if (drawable != null) {
                // Reuses the view's left padding as the gap between icon and text.
                textView.setCompoundDrawablePadding(textView.getPaddingLeft());
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                // Clears any icon left on a recycled row.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return itemView;
    }

    public static final class Item {
        public Drawable icon;
        public CharSequence text;

        @Override
        public final String toString() {
            CharSequence charSequence = this.text;
            // Null text shows as an empty row, because the adapter displays this string.
            return charSequence == null ? "" : charSequence.toString();
        }

    }
}
