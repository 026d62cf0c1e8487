/*
 * Delivers the outcome of an account addition to the parent's callback: onSuccess when the account
 * was added, onFailure otherwise. AddAccountRunnable posts it to a Handler.
 */
package jp.oblato.android.authenticator;

import android.os.Bundle;

class AddAccountResultRunnable implements Runnable {

    final AddAccountRunnable parent;
    final boolean success;

    AddAccountResultRunnable(AddAccountRunnable parent, boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            AccountAuthHelper.AuthCallback callback = parent.callback;
            new Bundle();
            callback.onSuccess();
        } else {
            parent.callback.onFailure();
        }
    }
}
