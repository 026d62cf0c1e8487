/*
 * Text view that turns a reported negative selection into a cursor at the start of spannable text.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;

import jp.oblato.compatibility.android.widget.TextViewCompat;

public class MixiTextView extends TextViewCompat {
    public MixiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onSelectionChanged(int selStart, int selEnd) {
        // Example: (-1, -1) moves the selection to (0, 0) and returns without notifying the
        // superclass; non-spannable text is left as it is.
        if (selStart < 0 || selEnd < 0) {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable) text, 0, 0);
            }
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
