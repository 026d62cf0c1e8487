/*
 * Brings back a viewer screen's controls once an animation ends. The first and fourth views always
 * become visible, while the second and third depend on the viewer activity's state, read at that
 * moment.
 */
package jp.oblato.android.app.profile.image.ui;

import android.view.View;
import android.view.animation.Animation;

final class ShowViewsAnimationListener implements Animation.AnimationListener {
    final ProfileImageViewerActivity activity;
    final View firstView;
    final View secondView;
    final View thirdView;
    final View fourthView;

    ShowViewsAnimationListener(final ProfileImageViewerActivity activity, final View firstView, final View secondView, final View thirdView, final View fourthView) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.firstView.setVisibility(View.VISIBLE);
        final ProfileImageViewerActivity activity = this.activity;
        // Gone when the activity reports a self profile, visible otherwise.
        this.secondView.setVisibility(activity.isSelfProfile() ? View.GONE : View.VISIBLE);
        final int nextInt = activity.getFeedbackCount();
        // Shown only when the feedback count is above zero, so a count of 0 or less hides it.
        this.thirdView.setVisibility(nextInt > 0 ? View.VISIBLE : View.GONE);
        this.fourthView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
