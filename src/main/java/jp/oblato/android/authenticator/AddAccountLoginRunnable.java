/*
 * Runs the follow-up work once a new account has been added. It first initialises that account's
 * settings, then starts the push registration service, using the context of the AddAccountRunnable
 * that created it.
 */
package jp.oblato.android.authenticator;

import android.accounts.Account;

import jp.oblato.android.push.PushServiceManager;

import app.inject.RoboInjectors;

class AddAccountLoginRunnable implements Runnable {

    final AddAccountRunnable parent;
    final Account account;

    AddAccountLoginRunnable(AddAccountRunnable parent, Account account) {
        this.parent = parent;
        this.account = account;
    }

    @Override
    public void run() {
        AccountAuthHelper.initMixiAccountSettings(parent.context, this.account);
        RoboInjectors.getScopedInjector(parent.context)
                .getInstance(PushServiceManager.class)
                .startRegistrationService(true, null);
    }
}
