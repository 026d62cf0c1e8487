/*
 * Hides the balloon image once its animation ends; SwipeJackHelper attaches it to the fade-out,
 * and GONE also frees the view's layout space. Start and repeat need no action.
 */
package jp.oblato.android.app.home.swipejack;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class BalloonAnimationListener implements Animation.AnimationListener {
    final ImageView view;

    BalloonAnimationListener(ImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
