/*
 * A LinkMovementMethod that maps a touch to the clickable span under it and highlights that span
 * on press. On release it hands a URLSpan's URL to an OnUriClickListener as a Uri when one is set;
 * otherwise the span's own onClick runs.
 */
package jp.oblato.android.util;

import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class WallRenderer extends LinkMovementMethod {

    public interface OnUriClickListener {
        void onUriClick(Uri uri);
    }

    /**
     * Set through setListener and cast to OnUriClickListener when used. While it is null, spans
     * handle their own clicks.
     */
    Object listener = null;

    public final void setListener(OnUriClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates. For example, a touch at x=50 with
            // 16 px of left padding and a scrollX of 10 lands at x=44 in the text layout.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span found at that offset is acted on.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    ClickableSpan clickableSpan = link[0];
                    if (clickableSpan instanceof URLSpan) {
                        if (listener != null) {
                            Uri u = Uri.parse(((URLSpan) clickableSpan).getURL());
                            ((OnUriClickListener) listener).onUriClick(u);
                            return true;
                        }
                    }
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                return true;
            } else {
                // A touch outside any link clears the highlight and lets the base class handle it,
                // as happens for moves and cancels.
                Selection.removeSelection(buffer);
                return super.onTouchEvent(widget, buffer, event);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
