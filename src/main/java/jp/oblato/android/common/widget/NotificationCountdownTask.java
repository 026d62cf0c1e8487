/*
 * Each run takes one tick off the line's countdown. At zero or below, a line still on screen gets
 * its button disabled and its container faded out and set GONE. line must be set before the first
 * run.
 */
package jp.oblato.android.common.widget;

import android.view.View;
import android.view.animation.AnimationUtils;

class NotificationCountdownTask implements Runnable {

    /* package */ MixiNotificationLine line;

    /* package */ NotificationCountdownTask() {

    }

    @Override
    public void run() {
        this.line.countdown--;
        // The GONE check keeps runs after the count reaches zero from replaying the fade and
        // disabling again.
        if (this.line.countdown <= 0 && this.line.container.getVisibility() != View.GONE) {
            this.line.button.setEnabled(false);
            this.line.container.startAnimation(AnimationUtils.loadAnimation(this.line.context, android.R.anim.fade_out));
            this.line.container.setVisibility(View.GONE);
        }
    }
}
