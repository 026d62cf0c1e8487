/*
 * Click handler for the logged-off top screen that starts an authentication refresh for its
 * activity. It passes a LogoffAuthCallback, so a successful login moves on to the home screen.
 */
package jp.oblato.android.logoff;

import android.view.View;

import jp.oblato.android.authenticator.AccountAuthHelper;

public final class LogoffTopClickListener implements View.OnClickListener
{
	public final MixiLogoffTopActivity activity;

	public LogoffTopClickListener(MixiLogoffTopActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(
            final View v)
	{
        final int i = MixiLogoffTopActivity.initialFlag;
        MixiLogoffTopActivity mixiLogoffTopActivity = activity;
        LogoffAuthCallback authCallback = new LogoffAuthCallback(mixiLogoffTopActivity);
        mixiLogoffTopActivity.getClass();
        AccountAuthHelper.refreshAuthentication(mixiLogoffTopActivity, authCallback);
    }
}
