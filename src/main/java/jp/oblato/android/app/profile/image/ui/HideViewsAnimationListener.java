/*
 * Hides two views once an animation finishes: it keeps the views given at construction, sets both
 * to GONE in onAnimationEnd and ignores the start and repeat events.
 */
package jp.oblato.android.app.profile.image.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideViewsAnimationListener implements Animation.AnimationListener {
    final View firstView;
    final View secondView;

    HideViewsAnimationListener(final View firstView, final View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // GONE rather than INVISIBLE, so the hidden views also stop taking layout space.
        this.firstView.setVisibility(View.GONE);
        this.secondView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
