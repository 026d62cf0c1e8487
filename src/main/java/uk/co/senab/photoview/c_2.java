/*
 * Filters fling and long-press callbacks before passing them to listeners held in fields of the
 * d_2 instance.
 */
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class c_2 extends GestureDetector.SimpleOnGestureListener {

    final d_2 a;

    c_2(d_2 attacher) {
        this.a = attacher;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        // A fling reaches a.J only when a.w() is at most 1 and neither event has more than d_2.T
        // pointers; every other case returns false.
        if (a.J != null) {

            if (a.w() > 1) {
                return false;
            }

            final int e1PointerCount = e1.getPointerCount();
            final int e2PointerCount = e2.getPointerCount();
            if (e1PointerCount > d_2.T
                    || e2PointerCount > d_2.T) {
                return false;
            }

            return a.J.onFling(e1, e2, velocityX, velocityY);
        } else {
            return false;
        }
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // A long press is ignored when a.I is null; otherwise a.p() is evaluated and its result
        // passed to it.
        if (a.I != null) {
            a.I.onLongClick(a.p());
        }
    }
}
