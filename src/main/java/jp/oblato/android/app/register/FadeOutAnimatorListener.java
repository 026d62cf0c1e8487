package jp.oblato.android.app.register;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a slideshow photo once its fade out has finished, so it stays hidden behind the one
 * fading in.
 */
final class FadeOutAnimatorListener extends AnimatorListenerAdapter {

    private final View view;

    FadeOutAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.INVISIBLE);
    }
}
