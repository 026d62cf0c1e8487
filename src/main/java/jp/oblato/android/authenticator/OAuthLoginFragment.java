package jp.oblato.android.authenticator;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.oblato.oauth.OAuthAttributes;

import loader.OAuthLoader;

import task.TaskResult;

public class OAuthLoginFragment extends AuthenticatorBaseFragment {
    public static final int NO_FLAGS = 0;
    private final LoaderManager.LoaderCallbacks<TaskResult<Bundle>> loaderCallbacks = new OAuthLoaderCallbacks();

    // named so that OAuthLoginResultRunnable can reach the fragment after loading
    final class OAuthLoaderCallbacks implements LoaderManager.LoaderCallbacks<TaskResult<Bundle>> {
        /**
         * Exposes the outer fragment so OAuthLoginResultRunnable can reach it.
         */
        final OAuthLoginFragment fragment = OAuthLoginFragment.this;

        @Override
        public final Loader<TaskResult<Bundle>> onCreateLoader(int id, Bundle args) {
            // Arguments must supply "oauthAttribute", "accountName" and "initialize_account"; a
            // missing key reads as null or false.
            if (getArguments() == null) {
                throw new IllegalArgumentException("arguments must be non-null");
            }
            final OAuthAttributes oauthAttribute = getArguments().getParcelable("oauthAttribute");
            final String accountName = getArguments().getString("accountName");
            final boolean initialize = getArguments().getBoolean("initialize_account");
            return new OAuthLoader(getContext(), accountName, oauthAttribute, initialize);
        }

        @Override
        public final void onLoadFinished(Loader<TaskResult<Bundle>> loader, final TaskResult<Bundle> result) {
            LoaderManager.getInstance(OAuthLoginFragment.this).a(loader.getId());
            // The result is queued on the task runner, so it runs under the same lifecycle gating
            // as the base fragment.
            getTaskRunner().enqueue(new OAuthLoginResultRunnable(this, result), true);
        }

        @Override
        public final void onLoaderReset(Loader<TaskResult<Bundle>> loader) {
            // Do nothing.
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).e(R.id.loader_id_oauth
            , null
            , loaderCallbacks
        );
    }
}
