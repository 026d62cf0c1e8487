/*
 * Handles a finished OAuth login on the fragment. The progress dialog is always dismissed first.
 * Then either showError reports the loader's exception, or MixiAuthenticatorActivity finishes
 * authentication for the accountName argument with a null password and false.
 */
package jp.oblato.android.authenticator;

import app.api.loader.LoaderResult;

public final class OAuthLoginResultRunnable implements Runnable
{
    public final OAuthLoginFragment.OAuthLoaderCallbacks owner;
    public final LoaderResult result;

    public OAuthLoginResultRunnable(OAuthLoginFragment.OAuthLoaderCallbacks owner, LoaderResult result)
    {
        this.owner = owner;
        this.result = result;
    }
    @Override
    public void run()
    {
        OAuthLoginFragment fragment = owner.fragment;
            fragment.dismiss();
            LoaderResult  result = this.result;
            if (result.getException() != null) {
                fragment.showError(result.getException());
            } else {
                // requireArguments throws if the fragment has no arguments.
                String accountName = fragment.requireArguments().getString("accountName");
                ((MixiAuthenticatorActivity) fragment.getActivity()).finishAuthentication(accountName, null, false);
            }
    }
}
