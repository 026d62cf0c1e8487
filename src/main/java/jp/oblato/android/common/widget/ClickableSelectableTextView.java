/*
 * Text view that reports clicks only for confirmed single taps, detected by a gesture detector
 * that is fed every touch while normal text handling continues.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public class ClickableSelectableTextView extends MixiTextView {
    private View.OnClickListener clickListener;
    private GestureDetectorCompat gestureDetector;

    public ClickableSelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onSingleTapConfirmed fires only once the double-tap timeout passes without a second tap,
        // so double taps do not count as clicks; registering the listener for double taps as well
        // lets the detector deliver it.
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                // The listener starts out null, so a tap before it is set does nothing.
                View.OnClickListener clickListener = ClickableSelectableTextView.this.clickListener;
                if (clickListener != null) {
                    clickListener.onClick(ClickableSelectableTextView.this);
                }
                return true;
            }
        };
        this.gestureDetector = new GestureDetectorCompat(context, listener);
        this.gestureDetector.setOnDoubleTapListener(listener);
        setLinksClickable(false);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        // The detector only watches; the event still goes through normal handling, whose result is
        // returned, so selection and scrolling keep working.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The listener is stored here instead of being passed to the superclass, so the View's own
        // click dispatch never fires it and only the tap detector calls it.
        this.clickListener = clickListener;
    }
}
