/*
 * Takes the loader's result as OAuthAttributes and starts login on the fragment together with its
 * addAccount value. Any exception from getResult, the cast or startLogin dismisses the fragment
 * and is passed to handleError.
 */
package jp.oblato.android.authenticator;

import jp.oblato.oauth.OAuthAttributes;

class TwitterLoginSuccessRunnable implements Runnable {

    final TwitterLoginCallbacks callbacks;
    final ViewBbsInfoManager loader;

    TwitterLoginSuccessRunnable(TwitterLoginCallbacks callbacks, ViewBbsInfoManager loader) {
        this.callbacks = callbacks;
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            OAuthAttributes oAuthAttributes = (OAuthAttributes) loader.getResult();
            callbacks.fragment.startLogin(oAuthAttributes, callbacks.fragment.addAccount);
        } catch (Exception e) {
            callbacks.fragment.dismiss();
            callbacks.fragment.handleError(e);
        }
    }
}
