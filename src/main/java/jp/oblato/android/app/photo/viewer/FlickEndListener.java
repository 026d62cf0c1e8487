package jp.oblato.android.app.photo.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * フリック後の戻りアニメーション終了の受け取り
 */
final class FlickEndListener extends AnimatorListenerAdapter {
    final TransformableImageView view;

    FlickEndListener(final TransformableImageView view) {
        this.view = view;
    }

    /**
     * The animation moved the whole view back by the flicked distance; once it ends, that offset
     * is handed back to the image matrix, which is centered again.
     */
    @Override
    public final void onAnimationEnd(final Animator animation) {
        view.setTranslationY(0.0F);
        view.resetMatrix();
    }
}
