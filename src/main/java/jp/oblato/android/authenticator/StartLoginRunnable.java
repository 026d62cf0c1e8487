/*
 * Starts the login on the worker fragment with the OAuth attributes taken from the given task's
 * result. Any exception, including a result that is not OAuthAttributes, dismisses the dialog and
 * is then reported through handleError.
 */
package jp.oblato.android.authenticator;

import jp.oblato.oauth.OAuthAttributes;

class StartLoginRunnable implements Runnable {
    final DefaultWorkerCallbacks outerCallbacks;
    final ViewBbsInfoManager loginTask;
    final String accountName;

    StartLoginRunnable(DefaultWorkerCallbacks callbacks, ViewBbsInfoManager viewBbsInfoManager, String name) {
        this.outerCallbacks = callbacks;
        this.loginTask = viewBbsInfoManager;
        this.accountName = name;
    }

    @Override
    public void run() {
        try {
            // getResult() must hold OAuthAttributes; any other type throws a ClassCastException,
            // which the catch below handles.
            this.outerCallbacks.fragment.startLogin((OAuthAttributes) this.loginTask.getResult(), this.accountName);
        } catch (Exception e) {
            this.outerCallbacks.fragment.dismiss();
            this.outerCallbacks.fragment.handleError(e);
        }
    }
}
