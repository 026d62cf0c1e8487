/*
 * Declares a card view that extends com.google.android.material.card.a_2 and implements c_2,
 * providing getters and setters for reveal info, overlay drawable and scrim color, plus the
 * methods a and b.
 */
package ui.reveal;

import android.graphics.drawable.Drawable;

import app.reveal.c_2;

/**
 * {@code CardView} with circular reveal animation capabilities.
 */
public class CircularRevealCardView extends com.google.android.material.card.a_2 implements c_2 {

    @Override
    public void setRevealInfo(c_2.d_2 revealInfo) {
        throw null;
    }

    @Override
    public c_2.d_2 getRevealInfo() {
        throw null;
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        throw null;
    }

    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override
    public final void a() {
        throw null;
    }

    @Override
    public final void b() {
        throw null;
    }
}
