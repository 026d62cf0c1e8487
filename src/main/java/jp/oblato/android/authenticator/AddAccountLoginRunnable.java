package jp.oblato.android.authenticator;

import android.accounts.Account;

import jp.oblato.android.push.PushServiceManager;

import fensator.injector.e_2;

/**
 * Runs on its own thread after the account has been added. The account is initialized before push
 * registration starts.
 */
class AddAccountLoginRunnable implements Runnable {

    final AddAccountRunnable parent;
    final Account account;

    AddAccountLoginRunnable(AddAccountRunnable parent, Account account) {
        this.parent = parent;
        this.account = account;
    }

    @Override
    public void run() {
        LoginLauncher.initializeAccount(parent.context, this.account);
        e_2.a(parent.context)
                .getInstance(PushServiceManager.class)
                .register(true, null);
    }
}
