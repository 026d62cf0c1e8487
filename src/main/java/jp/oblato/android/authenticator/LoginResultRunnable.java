/*
 * Delivers a finished LoginResult to the fragment. A loader-step error is checked first, then an
 * extra-task error; either one is passed to handleError and the dialog is dismissed. On success,
 * the dialog is dismissed and either the activity finishes authentication or the extra task's
 * onLoginSuccess receives the task's data.
 */
package jp.oblato.android.authenticator;

class LoginResultRunnable implements Runnable {
    final LoginCallbacks callbacks;
    final BaseMixiAuthenticatorWorkerFragment.LoginResult result;

    LoginResultRunnable(LoginCallbacks loginCallbacks,
            BaseMixiAuthenticatorWorkerFragment.LoginResult loginResult) {
        this.callbacks = loginCallbacks;
        this.result = loginResult;
    }

    @Override
    public void run() {
        if (this.result.getException() != null) {
            this.callbacks.fragment.handleError(this.result.getException());
            this.callbacks.fragment.dismiss();
        } else if (this.result.exception != null) {
            this.callbacks.fragment.handleError(this.result.exception);
            this.callbacks.fragment.dismiss();
        } else {
            // The account name comes from the extras bundle that the loader copied into the
            // result.
            String accountName = this.result.extras.getString("accountName");
            // The activity is read before dismiss() is called.
            MixiAuthenticatorActivity activity = (MixiAuthenticatorActivity) this.callbacks.fragment.getActivity();
            this.callbacks.fragment.dismiss();
            if (this.callbacks.fragment.extraAfterLoginTask == null) {
                activity.finishAuthentication(accountName, null, false);
            } else {
                ((BaseMixiAuthenticatorWorkerFragment) this.callbacks.fragment).extraAfterLoginTask.onLoginSuccess(this.result.data, activity, accountName);
            }
        }
    }
}
