package jp.oblato.android.common.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * A base Activity to handle communication back to the Android Accounts system once an account has finished being authenticated.
 */
public class AccountAuthenticatorActivity extends jp.oblato.android.common.BaseActivity {

	/** アカウント登録処理等 Intent から返却を要求されたレスポンス */
	private AccountAuthenticatorResponse response = null;

	/** setAuthenticatorResult() で設定された結果 */
	private Bundle result = null;

	/**
	 * The response is answered once. It gets the result if one was set, otherwise a cancel.
	 * Clearing it keeps a second finish() from answering again.
	 */
	@Override
	public final void finish() {
		if (response != null) {
			if (result != null) {
				response.onResult(result);
			} else {
				response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			response = null;
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (response != null) {
			// Tells the caller that this activity is handling the request.
			response.onRequestContinued();
		}
	}

	/**
	 * finish() 時にレスポンスへ返す結果を設定する。
	 *
	 * @param result 処理結果
	 */
	public final void setAuthenticatorResult(Bundle result) {
		this.result = result;
	}
}
