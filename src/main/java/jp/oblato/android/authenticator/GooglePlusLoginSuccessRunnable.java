/*
 * Completes a Google sign-in step by taking the loader's result as OAuthAttributes and starting
 * login with the fragment's Google account. Any exception from getResult, the cast or startLogin
 * dismisses the fragment and is passed to handleError.
 */
package jp.oblato.android.authenticator;

import jp.oblato.oauth.OAuthAttributes;

class GooglePlusLoginSuccessRunnable implements Runnable {

    final AuthTokenLoaderCallbacks callbacks;
    final ViewBbsInfoManager loader;

    GooglePlusLoginSuccessRunnable(AuthTokenLoaderCallbacks callbacks, ViewBbsInfoManager loader) {
        this.callbacks = callbacks;
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            OAuthAttributes oAuthAttributes = (OAuthAttributes) loader.getResult();
            callbacks.fragment.startLogin(oAuthAttributes, callbacks.fragment.googleAccount);
        } catch (Exception e) {
            callbacks.fragment.dismiss();
            callbacks.fragment.handleError(e);
        }
    }
}
