/*
 * Adapter for a spinner whose first item is a placeholder: in the closed spinner, position 0 shows
 * empty text with the item as grey hint text, and every row's text view has its padding removed.
 */
package jp.oblato.android.app.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;
import jp.oblato.android.R;

/**
 * プレースホルダ付きのSpinner用のアダプター
 */
final class SpinnerHintAdapter extends ArrayAdapter<String> {

    public SpinnerHintAdapter(final Context context, final int resource, final List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final View v = super.getView(position, convertView, parent);
        TextView textView = (TextView) v.findViewById(android.R.id.text1);
        textView.setPadding(0, 0, 0, 0);
        // Only getView is overridden, so the drop-down list built by ArrayAdapter still shows item
        // 0 as ordinary text.
        if (position == 0) {
            textView.setText("");
            textView.setHint(getItem(0));
            textView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.gray_light_text));
        }
        return v;
    }

}
