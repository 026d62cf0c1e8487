/*
 * Progress fragment for email and password login. newInstance packs the email, password,
 * initialize flag and attach-from-state params into arguments. The loader callbacks build an
 * OAuthTokenLoader from them and hand the result to PasswordLoginResultRunnable through the
 * TaskRunner. showError is overridden so that an unauthorized response with a postkey: description
 * continues into post-login instead of showing a dialog.
 */
package jp.oblato.android.authenticator;

import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.home.ComponentFactory;

import jp.oblato.api.client.MixiAttachFromStateApiClient;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;

import auth.loader.OAuthTokenLoader;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.loader.LoaderResult;

public class PasswordLoginFragment extends AuthenticatorBaseFragment {

    static final String EMAIL = "email";
    static final String PASSWORD = "password";
    private static final String INITIALIZE_ACCOUNT = "initialize_account";
    private static final String ATTACH_FROM_STATE_PARMAS = "attach_from_state_params";

    /**
     * This flag lives only in the field, not in the arguments. It is set by newInstance and is
     * false on any instance created another way.
     */
    private boolean initializeAccount;

    private final LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> loaderCallbacks = new LoginLoaderCallbacks();

    // named so that PasswordLoginResultRunnable can reach the fragment after loading
    final class LoginLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> {
        final PasswordLoginFragment fragment = PasswordLoginFragment.this;

        @Override
        public final Loader<LoaderResult<Bundle>> onCreateLoader(int id, Bundle args) {
            if (getArguments() == null) {
                throw new IllegalArgumentException("arguments must be non-null");
            }
            final String emailAddress = getArguments().getString(EMAIL);
            final String password = getArguments().getString(PASSWORD);
            final boolean initialize = getArguments().getBoolean(INITIALIZE_ACCOUNT);
            // The attach-from-state params are read from the arguments but not passed to the
            // loader.
            final MixiAttachFromStateApiClient.InternalRequestParams params = getArguments().getParcelable(ATTACH_FROM_STATE_PARMAS);
            return new OAuthTokenLoader(requireContext(), emailAddress, password, initialize);
        }

        @Override
        public final void onLoadFinished(Loader<LoaderResult<Bundle>> loader, final LoaderResult<Bundle> result) {
            LoaderManager.getInstance(PasswordLoginFragment.this).destroyLoader(loader.getId());
            getTaskRunner().enqueue(new PasswordLoginResultRunnable(this, result), true);
        }

        @Override
        public final void onLoaderReset(Loader<LoaderResult<Bundle>> loader) {
            // Do nothing.
        }
    }

    /**
     * Static accessor that lets PasswordLoginResultRunnable read the private flag.
     */
    static boolean isInitializeAccount(PasswordLoginFragment fragment) {
        return fragment.initializeAccount;
    }

    /**
     * The two booleans go to different places. requestInitializeFriendList is stored in the
     * arguments and read by the loader. initializeFriendsList is stored in the field and read when
     * authentication finishes.
     */
    public static PasswordLoginFragment newInstance(String email, String password, boolean requestInitializeFriendList, boolean initializeFriendsList, MixiAttachFromStateApiClient.InternalRequestParams params) {
        Bundle bundle = ComponentFactory.bundleOf(EMAIL, email, PASSWORD, password);
        bundle.putBoolean(INITIALIZE_ACCOUNT, requestInitializeFriendList);
        bundle.putParcelable(ATTACH_FROM_STATE_PARMAS, params);
        PasswordLoginFragment passwordLoginFragment = new PasswordLoginFragment();
        passwordLoginFragment.setArguments(bundle);
        passwordLoginFragment.initializeAccount = initializeFriendsList;
        return passwordLoginFragment;
    }

    @Override
    protected final void showError(Exception error) {
        if (error instanceof OAuthUnauthorizedResponseException) {
            // Parsing follows the base class. A null message or unparseable JSON leaves the string
            // null, so the base dialog handling is used.
            String errorString = null;
            if (error.getMessage() != null) {
                try {
                    errorString = new JSONObject(error.getMessage())
                        .optString("error_description");
                } catch (JSONException e) {
                    Log.e("d", "an error occurred while parsing json: " + e.getMessage());
                }
            }
            // a description of the form "postkey:<key>" continues the login with that key
            if (errorString != null && errorString.startsWith("postkey:")) {
                // replace removes every occurrence of the prefix, not only the leading one. For
                // example, "postkey:abc" becomes "abc". The email from the arguments is then
                // passed along with the key.
                String postKey = errorString.replace("postkey:", "");
                String email = requireArguments().getString(EMAIL);
                getErrorHelper().startPostLogin(email, postKey);
            } else {
                // Any other description, including an empty one, gets the base class's dialog
                // mapping.
                super.showError(error);
            }
        } else {
            super.showError(error);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_oauth
            , null
            , loaderCallbacks
        );
    }
}
