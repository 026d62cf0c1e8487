/*
 * Reacts to the outcome of an authentication refresh started from the logged-off screen. On
 * success it opens the home screen and closes the calling activity. On failure it does nothing
 * visible.
 */
package jp.oblato.android.logoff;

import android.app.Activity;
import android.content.Intent;

import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.authenticator.AccountAuthHelper;

final class LogoffAuthCallback
		implements AccountAuthHelper.AuthCallback
{
	final Activity activity;

	LogoffAuthCallback(final Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onSuccess()
	{
		//ログオフ画面から認証情報が登録されたら、Home画面を表示させる
		Activity ctx = activity;
		ctx.startActivity(new Intent(ctx, HomeActivity.class));
		ctx.finish();
	}

	@Override
	public final void onFailure()
	{
		final int i = MixiLogoffTopActivity.initialFlag;
	}
}
