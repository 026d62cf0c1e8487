/*
 * Finishes a login loader run on the fragment that owns it. It dismisses the fragment, shows the
 * loader's exception if there is one, and otherwise completes sign-in. mode 0 belongs to the
 * Google worker fragment and hands the chosen Google account to the authenticator activity. Any
 * other mode belongs to the account login fragment: it clears local data and starts the home
 * screen as a new task. owner must be the callbacks class that matches the mode, or the cast
 * throws ClassCastException.
 */
package jp.oblato.android.authenticator;

import android.content.Intent;
import android.os.Handler;

import androidx.loader.app.LoaderManager;

import app.inject.RoboInjectors;
import jp.oblato.android.app.home.ui.HomeActivity;
import app.api.loader.LoaderResult;

public final class AuthCompletionRunnable implements Runnable {
    public final int mode;
    public final LoaderManager.LoaderCallbacks owner;
    public final LoaderResult result;

    public AuthCompletionRunnable(LoaderManager.LoaderCallbacks owner, LoaderResult result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                    // AuthCodeLoaderCallbacks posts this runnable with ZERO_CODE, so for mode 0
                    // the owner is always that class.
                    final GooglePlusAuthenticatorWorkerFragment fragment = ((GooglePlusAuthenticatorWorkerFragment.AuthCodeLoaderCallbacks) owner).fragment;
                    fragment.dismiss();
                    final LoaderResult result = this.result;
                    if (result.getException() != null) {
                        fragment.showError(result.getException());
                    } else {
                        ((MixiAuthenticatorActivity) fragment.getActivity())
                            .finishAuthentication(fragment.getGoogleAccount(), null, false);
                    }
                }
                break;
            default: {
                    final AccountLoginFragment fragment = ((AccountLoginFragment.LoaderCallbacks) owner).fragment;
                    fragment.dismiss();
                    final LoaderResult result = this.result;
                    if (result.getException() != null) {
                        fragment.showError(result.getException());
                    } else {
                        Handler handler = new Handler();
                        handler.post(() -> { });
                        // Local data is cleared through the injector-scoped cleaner, using the
                        // handler created above, before the home screen is started.
                        RoboInjectors.getScopedInjector(fragment.requireActivity().getApplicationContext())
                            .getInstance(LocalDataCleaner.class).clearAll(handler);
                        Intent intent = new Intent(fragment.getContext(), HomeActivity.class);
                        intent.setFlags(32768 | Intent.FLAG_ACTIVITY_NEW_TASK);
                        fragment.startActivity(intent);
                    }
                }
                break;
        }
    }

}
