/*
 * A CountDownTimer whose tick and finish callbacks are both empty, so a running one triggers no
 * action.
 */
package jp.oblato.android.app.home.ui.tab;

import android.os.CountDownTimer;

final class TabTimer extends CountDownTimer {
    public TabTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
    }
}
