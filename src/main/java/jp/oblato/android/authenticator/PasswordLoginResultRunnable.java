/*
 * Handles a finished password login on the fragment. The progress dialog is always dismissed
 * first. Then either showError reports the exception, or MixiAuthenticatorActivity finishes
 * authentication with the email and password from the arguments and the fragment's initialize
 * flag.
 */
package jp.oblato.android.authenticator;

import app.api.loader.LoaderResult;

public final class PasswordLoginResultRunnable implements Runnable
{
    public final PasswordLoginFragment.LoginLoaderCallbacks owner;
    public final LoaderResult result;
    public PasswordLoginResultRunnable(PasswordLoginFragment.LoginLoaderCallbacks owner, LoaderResult result)
    {
        this.owner = owner;
        this.result = result;
    }
    @Override
    public void run()
    {
        PasswordLoginFragment fragment = owner.fragment;
            fragment.dismiss();
            LoaderResult  result = this.result;
            if (result.getException() != null) {
                fragment.showError(result.getException());
            } else {
                // Both values are read again from the arguments, which requireArguments demands
                // are present.
                String email = fragment.requireArguments().getString(PasswordLoginFragment.EMAIL);
                String password = fragment.requireArguments().getString(PasswordLoginFragment.PASSWORD);
                ((MixiAuthenticatorActivity) fragment.getActivity()).finishAuthentication(email, password, PasswordLoginFragment.isInitializeAccount(fragment));
            }
    }
}
