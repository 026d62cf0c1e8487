/*
 * Animation listener that sets two views to VISIBLE when a fade-in ends. The viewer uses it for
 * its top and bottom bars, so they stay shown once the fade finishes.
 */
package jp.oblato.android.app.photo.viewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * 画像フェードインアニメーションの処理受け取り
 */
final class FadeInListener implements Animation.AnimationListener {
    final View firstView;
    final View secondView;

    FadeInListener(final View firstView,final View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public final void onAnimationStart(final Animation animation) {
    }

    public final void onAnimationEnd(final Animation animation) {
        firstView.setVisibility(View.VISIBLE);
        secondView.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }
}
