/*
 * A FrameLayout that declares the CircularRevealWidget contract, so RevealAnimations can animate
 * its RevealInfo property and call its reveal start and end callbacks.
 */
package app.reveal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {

    /**
     * The two-argument constructor is the one the layout inflater calls when this view appears in
     * an XML layout.
     */
    public CircularRevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable overlayDrawable) {
        throw null;
    }

    @Override
    public void setRevealInfo(RevealInfo revealInfo) {
        throw null;
    }

    @Override
    public RevealInfo getRevealInfo() {
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        throw null;
    }

    @Override
    public final void onRevealStart() {
        throw null;
    }

    @Override
    public final void onRevealEnd() {
        throw null;
    }
}
