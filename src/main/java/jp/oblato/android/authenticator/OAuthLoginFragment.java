/*
 * Progress fragment that logs in from OAuth attributes. onActivityCreated starts a loader, and the
 * callbacks build an AttributesLoginLoader from the argument keys oauthAttribute, accountName and
 * initialize_account. When loading finishes, the callbacks destroy the loader and enqueue an
 * OAuthLoginResultRunnable on the base TaskRunner. That runnable dismisses the dialog and then
 * reports the error or finishes authentication.
 */
package jp.oblato.android.authenticator;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.oblato.oauth.OAuthAttributes;

import auth.loader.AttributesLoginLoader;

import app.api.loader.LoaderResult;

public class OAuthLoginFragment extends AuthenticatorBaseFragment {
    public static final int NO_FLAGS = 0;
    private final LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> loaderCallbacks = new OAuthLoaderCallbacks();

    // named so that OAuthLoginResultRunnable can reach the fragment after loading
    final class OAuthLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> {
        final OAuthLoginFragment fragment = OAuthLoginFragment.this;

        @Override
        public final Loader<LoaderResult<Bundle>> onCreateLoader(int id, Bundle args) {
            // The loader depends entirely on fragment arguments, so missing arguments fail fast.
            if (getArguments() == null) {
                throw new IllegalArgumentException("arguments must be non-null");
            }
            final OAuthAttributes oauthAttribute = getArguments().getParcelable("oauthAttribute");
            final String accountName = getArguments().getString("accountName");
            final boolean initialize = getArguments().getBoolean("initialize_account");
            return new AttributesLoginLoader(getContext(), accountName, oauthAttribute, initialize);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<Bundle>> loader, final LoaderResult<Bundle> result) {
            // Destroying the loader keeps a recreated fragment from having the same finished
            // result delivered again by initLoader.
            LoaderManager.getInstance(OAuthLoginFragment.this).destroyLoader(loader.getId());
            // The result is queued rather than handled here, so it goes through the runner the
            // fragment lifecycle pauses and resumes.
            getTaskRunner().enqueue(new OAuthLoginResultRunnable(this, result), true);
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<Bundle>> loader) {
            // Do nothing.
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // No loader args are passed because onCreateLoader reads the fragment's own arguments.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_oauth
            , null
            , loaderCallbacks
        );
    }
}
