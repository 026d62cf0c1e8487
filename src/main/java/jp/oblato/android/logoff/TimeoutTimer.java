/*
 * A CountDownTimer whose tick and finish callbacks are empty, so running it does nothing beyond
 * its own scheduling.
 */
package jp.oblato.android.logoff;

import android.os.CountDownTimer;

final class TimeoutTimer extends CountDownTimer
{
	public TimeoutTimer(long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
	}

	@Override
	public final void onTick(
            final long millisUntilFinished)
	{
    }

    @Override
    public final void onFinish()
    {
    }
}
