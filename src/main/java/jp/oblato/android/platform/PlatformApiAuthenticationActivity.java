/*
 * Runs the login flow for a broadcast caller and answers the ResultReceiver in its "_receiver"
 * extra. onCreate fails at once if there is no receiver and answers at once if the user is already
 * logged in. Otherwise it starts AccountAuthHelper.refreshAuthentication, with the activity passed
 * as both context and AuthCallback. onSuccess sends the current account under "_account" with code
 * 0 and onFailure sends code 1; both finish the activity.
 */
package jp.oblato.android.platform;

import android.accounts.Account;
import android.os.Bundle;
import android.os.ResultReceiver;

import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.AccountAuthHelper;

public class PlatformApiAuthenticationActivity extends jp.oblato.android.common.BaseActivity
        implements AccountAuthHelper.AuthCallback {

    @Override
    public final void onSuccess() {
        // Being logged in is confirmed by actually reading the account, and having none counts as
        // a failure.
        Account account = ((MixiSession)getApplicationContext()).getCurrentAccount();
        if (account == null) {
            onFailure();
            return;
        }
        ResultReceiver receiver = getIntent().getParcelableExtra("_receiver");
        Bundle resultData = new Bundle();
        jp.oblato.android.platform.api.entity.Account res = new jp.oblato.android.platform.api.entity.Account();
        res.setName(account.name);
        res.setToken(account.type);
        resultData.putParcelable("_account", res);
        // The "_account" bundle has the same shape as the one AccountReceiverDelegate sends, with
        // the name and with the type as the token.
        receiver.send(0, resultData);
        finish();
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultReceiver receiver = getIntent().getParcelableExtra("_receiver");
        if (receiver == null) {
            // With no receiver, onFailure can only finish the activity, since there is nobody to
            // tell.
            onFailure();
            return;
        }
        if (((MixiSession)getApplicationContext()).isLoggedIn()) {
            onSuccess();
            return;
        }
        AccountAuthHelper.refreshAuthentication(this, this);
    }

    @Override
    public final void onFailure() {
        ResultReceiver receiver = getIntent().getParcelableExtra("_receiver");
        // The check lets onFailure be called from onCreate when the intent carried no receiver.
        if (receiver != null) {
            receiver.send(1, null);
        }
        finish();
    }

}
