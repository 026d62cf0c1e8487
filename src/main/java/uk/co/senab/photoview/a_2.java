/*
 * Forwards double-tap and confirmed single-tap gestures from an Android GestureDetector to the d_2
 * instance given at construction, and does nothing when that reference is null.
 */
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class a_2 implements GestureDetector.OnDoubleTapListener {

    private d_2 a;

    public a_2(d_2 attacher) {
        this.a = attacher;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent ev) {
        if (a == null) {
            return false;
        }
        try {
            float scale = a.w();
            float x = ev.getX();
            float y = ev.getY();
            // Chooses the M target by comparing a.w() with a.t() and a.s(): below t it passes t,
            // from t up to below s it passes s, otherwise u, always with the tap coordinates and
            // true.
            if (scale < a.t()) {
                a.M(a.t(), x, y, true);
            } else if (scale >= a.t()
                    && scale < a.s()) {
                a.M(a.s(), x, y, true);
            } else {
                a.M(a.u(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Ignored
        }
        // Reports the double tap as consumed even when the exception was swallowed.
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent ev) {
        if (a == null) {
            return false;
        }

        a.p();

        if (null != a.v()) {
            // Dispatch tap event to listener
            d_2.h_2 listener = a.v();
            ev.getX();
            ev.getY();
            listener.l();
        }
        return false;
    }
}
