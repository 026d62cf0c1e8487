package jp.oblato.android.util;

import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands the URL of a tapped link to a listener instead of opening it itself. Touches that hit no
 * link, and every other link action, behave as in LinkMovementMethod.
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    /**
     * Receives the tapped link. Implementations override one of the two callbacks.
     */
    public interface LinkClickListener {
        default void onLinkClick(Uri uri) {
            onLinkClicked(uri);
        }

        default void onLinkClicked(Uri uri) {
        }
    }

    private LinkClickListener listener;

    public final void setLinkClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (listener == null || event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }
        final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        final Layout layout = widget.getLayout();
        final int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        final URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (links.length == 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        listener.onLinkClick(Uri.parse(links[0].getURL()));
        return true;
    }
}
