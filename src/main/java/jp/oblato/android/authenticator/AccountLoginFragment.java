/*
 * Starts a login loader from the fragment's arguments once the activity exists, and hands the
 * result to a completion task. onActivityCreated registers the callbacks with LoaderManager.
 * onCreateLoader builds an ApiLoginLoader from the account id, password and init flag.
 * onLoadFinished destroys the loader and posts the result to the fragment's task runner. showError
 * swaps in a dedicated dialog for HTTP 401 API responses.
 */
package jp.oblato.android.authenticator;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import auth.loader.ApiLoginLoader;
import jp.oblato.api.exception.MixiApiResponseException;

public class AccountLoginFragment extends AuthenticatorBaseFragment {

    public static final int DEFAULT_LOADER_ID = 0;

    /**
     * One callbacks instance per fragment, passed to initLoader so the loader results come back to
     * this fragment.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> loaderCallbacks = new LoaderCallbacks();

    // named so that AuthCompletionRunnable can reach the fragment after loading
    final class LoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> {
        final AccountLoginFragment fragment = AccountLoginFragment.this;

        @Override
        public Loader<LoaderResult<Bundle>> onCreateLoader(int id, Bundle args) {
            // Arguments are mandatory: a missing bundle, account id or password fails fast instead
            // of producing a loader with null credentials.
            final Bundle arguments = AccountLoginFragment.this.getArguments();
            if (arguments == null) {
                throw new IllegalArgumentException("arguments must be non-null");
            }
            final String accountId = arguments.getString("accountId");
            if (accountId == null) {
                throw new IllegalArgumentException("accountId must be non-null");
            }
            final String password = arguments.getString("password");
            if (password == null) {
                throw new IllegalArgumentException("password must be non-null");
            }
            // getBoolean yields false when the key is absent, so callers must set it explicitly to
            // request account initialization.
            final boolean initAccount = arguments.getBoolean("initialize_account");
            return new ApiLoginLoader(AccountLoginFragment.this.requireContext(), accountId, password, initAccount);
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<Bundle>> loader, LoaderResult<Bundle> data) {
            // Destroying the loader drops its cached result, so a later initLoader with the same
            // id builds a fresh login loader instead of redelivering this one.
            LoaderManager.getInstance(AccountLoginFragment.this).destroyLoader(loader.getId());
            AccountLoginFragment.this.getTaskRunner().post(new AuthCompletionRunnable(this, data, 1), true);
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Bundle>> loader) {
        }
    }

    @Override
    protected void showError(Exception e) {
        if ((e instanceof MixiApiResponseException)
                && (((MixiApiResponseException) e).getStatusCode() == 401)) {
            // A 401 from the API gets the unauthorized-token message; every other exception,
            // including non-401 API errors, uses the base handling.
            getErrorHelper().showErrorDialog(getString(R.string.auth_error_unauthorized_via_obtain_token));
        } else {
            super.showError(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader id comes from resources, so it is the one onLoadFinished later destroys.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_sub_account_auth_token_loader_mixi, null, loaderCallbacks);
    }
}
