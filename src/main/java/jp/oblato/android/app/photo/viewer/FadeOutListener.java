/*
 * Animation listener that sets two views to GONE when a fade-out ends. The viewer's bars then take
 * no space and receive no touches after fading.
 */
package jp.oblato.android.app.photo.viewer;

import android.view.View;
import android.view.animation.Animation;

/**
 * 画像フェードアウトアニメーションの処理受け取り
 */
final class FadeOutListener implements Animation.AnimationListener {
    final View firstView;
    final View secondView;

    FadeOutListener(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        this.firstView.setVisibility(View.GONE);
        this.secondView.setVisibility(View.GONE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
