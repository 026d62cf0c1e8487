/*
 * Adds an account of type "jp.oblato.authenticator.MixiAccountType" under the given name, then
 * reports the result. The run method searches AccountManager's registered authenticators for that
 * type and adds the account explicitly with no password or extras. On success it starts
 * AddAccountLoginRunnable on a new thread. The result goes out as an AddAccountResultRunnable,
 * posted to the supplied Handler or, when none was given, to the one from MixiCustomTabsHelper.
 */
package jp.oblato.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.os.Handler;

import jp.co.oblato.android.commons.os.MixiCustomTabsHelper;
import app.compare.ObjectUtils;

/*package*/ final class AddAccountRunnable implements Runnable {
    final Context context;
    final String accountName;
    final AccountAuthHelper.AuthCallback callback;
    final Handler handler;

    /*package*/ AddAccountRunnable(final Context context, final String accountName, final AccountAuthHelper.AuthCallback callback, final Handler handler) {
        this.context = context;
        this.accountName = accountName;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean added = false;
        final AccountManager accountManager = AccountManager.get(this.context);
        if (accountManager != null) {
            for (AuthenticatorDescription accountType : accountManager.getAuthenticatorTypes()) {
                if (accountType == null) {
                    continue;
                }
                // The account is added only if an authenticator for this type is registered;
                // otherwise added stays false and failure is reported.
                if (ObjectUtils.equalsNullSafe((Object)accountType.type,(Object) "jp.oblato.authenticator.MixiAccountType")) {
                    final Account account = new Account(this.accountName, "jp.oblato.authenticator.MixiAccountType");
                    added = accountManager.addAccountExplicitly(account, null, null);
                    if (added) {
                        new Thread(new AddAccountLoginRunnable(this, account)).start();
                    }
                    break;
                }
            }
        }
        // A null callback skips reporting entirely.
        if (this.callback != null) {
            final Handler handler = (this.handler != null) ? this.handler : MixiCustomTabsHelper.getHandler();
            handler.post(new AddAccountResultRunnable(this, added));
        }
    }
}
