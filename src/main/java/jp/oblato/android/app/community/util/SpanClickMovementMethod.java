/*
 * A LinkMovementMethod that reacts only to touch down and up. It maps the touch point to a text
 * offset, selects the ClickableSpan under a press and calls its onClick on release. A touch
 * outside any span clears the selection and returns false. One instance is created lazily and then
 * shared.
 */
package jp.oblato.android.app.community.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovementMethod extends LinkMovementMethod {

    private static SpanClickMovementMethod sharedInstance;

    /**
     * インスタンスを取得します。
     *
     * @return インスタンス
     */
    public static LinkMovementMethod getSharedInstance() {
        // Created on the first call and reused on every later call.
        if (sharedInstance == null) {
            sharedInstance = new SpanClickMovementMethod();
        }
        return sharedInstance;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels return false here, so no scrolling or dragging is handled by this
        // method.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates into layout coordinates by removing padding and adding scroll;
        // a touch at x 50 with left padding 10 and scroll 0 gives layout x 40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // An empty range at the offset finds the spans that cover that character; if several
        // overlap, only the first is used.
        ClickableSpan[] links = text.getSpans(off, off, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(text);
            return false;
        }

        if (action == MotionEvent.ACTION_UP) {
            // The click fires on release whether or not the press began on the same span.
            links[0].onClick(widget);
        } else {
            // On a press, the span's range is selected so that it shows as pressed.
            Selection.setSelection(
                    text, text.getSpanStart(links[0]), text.getSpanEnd(links[0])
            );
        }
        return true;
    }
}
