/*
 * Adds the R.id.text_single text view, looked up after the base attachView has bound the shared
 * views.
 */
package ui.holder;

import android.view.View;
import android.widget.TextView;
import jp.oblato.android.R;

public class TextItemHolder extends ListItemHolder {

    public TextView titleView2;

    @Override
    public final void attachView(View view) {
        super.attachView(view);
        titleView2 = (TextView) view.findViewById(R.id.text_single);
    }
}
