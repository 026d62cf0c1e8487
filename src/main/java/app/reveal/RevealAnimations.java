/*
 * Builds the pieces of a circular reveal for a CircularRevealWidget. One is an AnimatorSet that
 * both animates the widget's RevealInfo property and runs the platform circular-reveal clip. The
 * other is a listener that forwards animation start and end to the widget's callbacks.
 */
package app.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {

    private RevealAnimations() {
    }

    public static AnimatorSet createRevealAnimator(
        CircularRevealWidget widget,
        float centerX,
        float centerY,
        float endRadius
    ) {
        // Given a single target value, ObjectAnimator reads the starting RevealInfo from the
        // property when the animation starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
            widget,
            CircularRevealWidget.RevealProperty.REVEAL_INFO,
            CircularRevealWidget.RevealEvaluator.EVALUATOR,
            new CircularRevealWidget.RevealInfo(centerX, centerY, endRadius)
        );
        CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();
        // The platform reveal needs a start radius, so a widget whose RevealInfo is still null is
        // rejected; the widget must also be a View for the cast below.
        if (revealInfo == null) {
            throw new IllegalStateException(
                "Caller must set a non-null RevealInfo before calling this."
            );
        } else {
            float startRevealRadius = revealInfo.radius;
            // Centres are truncated to int, so 10.7 becomes 10.
            Animator animator = ViewAnimationUtils.createCircularReveal(
                (View) widget,
                (int) centerX,
                (int) centerY,
                startRevealRadius,
                endRadius
            );
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator, animator);
            return animatorSet;
        }
    }

    public static final Animator.AnimatorListener createListener(
        CircularRevealWidget widget
    ) {
        return (Animator.AnimatorListener) (new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationStart(Animator animation
            ) {
                widget.onRevealStart();
            }

            @Override
            public final void onAnimationEnd(Animator animation
            ) {
                widget.onRevealEnd();
            }
        })
        ;
    }

}
