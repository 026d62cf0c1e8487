/*
 * Drives Google sign-in in three steps: pick a Google account, load a code for it, then exchange
 * that code for the app's OAuth login. onActivityCreated resumes at whichever step is still
 * pending, using the arguments or the saved state. The picker result starts the account loader;
 * its callbacks store the code and start the login loader; the login result is posted to
 * AuthCompletionRunnable. mGoogleAccount and mGoogleAuthCode are the shared state and are saved
 * across recreation. Each loader is destroyed once it finishes. Resetting the login loader clears
 * the code through ClearTokenTask.
 */
package jp.oblato.android.authenticator;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.AccountPicker;

import auth.loader.GoogleTokenLoader;
import auth.loader.OAuthLoginLoader;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;
import app.api.loader.LoaderResult;
import app.compare.ObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlusAuthenticatorWorkerFragment extends AuthenticatorBaseFragment {

    /**
     * Mode passed to CallbackRunnable and AuthCompletionRunnable; AuthCompletionRunnable treats 0
     * as this fragment's flow.
     */
    public static final int ZERO_CODE = 0;

    private static final String ARGS_GOOGLE_ACCOUNT =
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.ARGS_GOOGLE_ACCOUNT";
    private static final String ARGS_INITIALIZE_ACCOUNT =
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.ARGS_INITIALIZE_ACCOUNT";
    private static final String LOADER_ARG_GOOGLE_ACCOUNT =
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.LOADER_ARG_GOOGLE_ACCOUNT";
    private static final String LOADER_ARG_GOOGLE_AUTH_CODE =
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.LOADER_ARG_GOOGLE_AUTH_CODE";
    private static final String SAVE_INSTANCE_GOOGLE_ACCOUNT =
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.SAVE_INSTANCE_GOOGLE_ACCOUNT";
    private static final String SAVE_INSTANCE_GOOGLE_AUTH_CODE =
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.SAVE_INSTANCE_GOOGLE_AUTH_CODE";
    /**
     * The two ids are distinct, so both loaders can live in this fragment's LoaderManager without
     * replacing each other.
     */
    private static final int LOADER_ACCOUNT = R.id.loader_id_auth_google_auth_code;
    private static final int LOADER_AUTH_CODE = R.id.loader_id_auth_token_loader_mixi;
    private static final int REQUEST_CODE_GOOGLE_ACCOUNT = 1;

    private String mGoogleAccount;
    private String mGoogleAuthCode;

    String getGoogleAccount() {
        return mGoogleAccount;
    }

    /**
     * Static, but it reads instance state. It requires mGoogleAuthCode, which the account loader
     * sets or saved state restores. initLoader reuses an existing loader with the same id, so the
     * args take effect only when the loader is first created.
     */
    private static void startAuthCodeLoader(GooglePlusAuthenticatorWorkerFragment fragment) {
        if (fragment.mGoogleAuthCode == null) {
            throw new IllegalArgumentException("mGoogleAuthCode is null");
        }
        Bundle args = new Bundle();
        args.putString(LOADER_ARG_GOOGLE_AUTH_CODE, fragment.mGoogleAuthCode);
        LoaderManager.getInstance(fragment).initLoader(
                LOADER_AUTH_CODE, args, fragment.authCodeLoaderCallbacks);
    }

    /**
     * Callers check mGoogleAccount first, so this exception fires only when no account was picked
     * or restored.
     */
    private void startAccountLoader() {
        if (mGoogleAccount == null) {
            throw new IllegalStateException("mGoogleAccount is null");
        }
        Bundle args = new Bundle();
        args.putString(LOADER_ARG_GOOGLE_ACCOUNT, mGoogleAccount);
        LoaderManager.getInstance(this).initLoader(
                LOADER_ACCOUNT, args, accountLoaderCallbacks);
    }

    /**
     * Handles the first loader, which turns the Google account into the code that the login loader
     * later sends.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<String>> accountLoaderCallbacks = new WorkerLoaderCallbacks();

    // named so that CallbackRunnable can reach the fragment after loading
    final class WorkerLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<String>> {

        final GooglePlusAuthenticatorWorkerFragment fragment = GooglePlusAuthenticatorWorkerFragment.this;

        @Override
        public Loader<LoaderResult<String>> onCreateLoader(
                final int id, final Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            final String account = args.getString(LOADER_ARG_GOOGLE_ACCOUNT);
            return new GoogleTokenLoader(getContext(), account);
        }

        @Override
        public void onLoadFinished(final Loader<LoaderResult<String>> loader,
                final LoaderResult<String> result) {
            final GooglePlusAuthenticatorWorkerFragment fragment =
                    GooglePlusAuthenticatorWorkerFragment.this;
            // The loader is destroyed first so that it cannot redeliver this result, for example
            // after a configuration change, and start the next step twice.
            LoaderManager.getInstance(fragment).destroyLoader(loader.getId());
            if (result.getException() != null) {
                Exception exception = result.getException();
                // The exception goes through the fragment's task runner to CallbackRunnable with
                // ZERO_CODE, and the login loader is not started.
                getTaskRunner().post(new CallbackRunnable(ZERO_CODE, this, exception), true);
            } else {
                // The code is stored in the field before the next loader starts, because
                // startAuthCodeLoader reads it there and onSaveInstanceState keeps it.
                mGoogleAuthCode = result.getData();
                startAuthCodeLoader(fragment);
            }
        }

        @Override
        public void onLoaderReset(final Loader<LoaderResult<String>> loader) {
            // Do nothing!
        }
    }

    final class AuthCodeLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Bundle>> {

        final GooglePlusAuthenticatorWorkerFragment fragment = GooglePlusAuthenticatorWorkerFragment.this;

        @Override
        public Loader<LoaderResult<Bundle>> onCreateLoader(
                final int id, final Bundle args) {
            // A new loader always gets args from startAuthCodeLoader. onActivityCreated passes
            // null args only when the loader already exists, and in that case onCreateLoader is
            // not called.
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            final String authCode = args.getString(LOADER_ARG_GOOGLE_AUTH_CODE);
            // Read from the fragment arguments rather than the loader args, so a re-created loader
            // gets the same value.
            final boolean withInitAction = requireArguments()
                    .getBoolean(ARGS_INITIALIZE_ACCOUNT);
            return new OAuthLoginLoader(getContext(), mGoogleAccount, authCode,
                    withInitAction);
        }

        @Override
        public void onLoadFinished(final Loader<LoaderResult<Bundle>> loader,
                final LoaderResult<Bundle> result) {
            AuthenticatorBaseFragment fragment = GooglePlusAuthenticatorWorkerFragment.this;
            LoaderManager.getInstance(fragment).destroyLoader(loader.getId());
            // AuthCompletionRunnable with ZERO_CODE either finishes sign-in with the picked
            // account or shows the error.
            fragment.getTaskRunner().post(new AuthCompletionRunnable(this, result, ZERO_CODE), true);
        }

        @Override
        public void onLoaderReset(final Loader<LoaderResult<Bundle>> loader) {
            // When the loader is reset while a code is held, ClearTokenTask clears the code and
            // the field is nulled. A later onActivityCreated then restarts from the account loader
            // instead of reusing the code.
            if (mGoogleAuthCode != null) {
                ClearTokenTask clearTokenTask = new ClearTokenTask(
                        (MixiAuthenticatorActivity) getActivity(), mGoogleAuthCode);
                clearTokenTask.execute();
                mGoogleAuthCode = null;
            }
        }
    }

    private final AuthCodeLoaderCallbacks authCodeLoaderCallbacks = new AuthCodeLoaderCallbacks();

    @Override
    protected void showError(Exception exception) {
        // An unauthorized response may carry JSON whose error_description is itself JSON with
        // state, email and is_registered_email. When state is found, the activity receives these
        // values as request parameters and no error is shown.
        if (exception instanceof OAuthUnauthorizedResponseException) {
            String errorDescription = null;
            String email = null;
            String state = null;
            int isRegisteredEmail = 0;
            // The first parse only reads error_description as text, to detect the "Not verified
            // telnumber" case; that case skips the block below and goes to the default error
            // display.
            if (exception.getMessage() != null) {
                try {
                    JSONObject errorJson = new JSONObject(exception.getMessage());
                    errorDescription = errorJson.optString("error_description");
                } catch (JSONException e) {
                    Log.e("h", e.getMessage());
                }
            }

            if (exception.getMessage() != null
                    && !ObjectUtils.equalsNullSafe(errorDescription, "Not verified telnumber")) {
                // Keys are read in order, so non-JSON text or a missing email leaves state null
                // and falls through to super.showError. If state is present but
                // is_registered_email is missing, setRequestParams still runs, with false.
                try {
                    JSONObject errorJson = new JSONObject(exception.getMessage());
                    JSONObject errorDescriptionJson = new JSONObject(errorJson.getString
                            ("error_description"));
                    email = errorDescriptionJson.getString("email");
                    state = errorDescriptionJson.getString("state");
                    isRegisteredEmail = errorDescriptionJson.getInt("is_registered_email");
                } catch (JSONException e) {
                    e.toString();
                }
                if (state != null) {
                    ((MixiAuthenticatorActivity) getActivity()).setRequestParams(state, email,
                            isRegisteredEmail == 1);
                    return;
                }
            }
        }
        super.showError(exception);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The saved state overrides the arguments, even when the saved account is null.
        mGoogleAccount = requireArguments().getString(ARGS_GOOGLE_ACCOUNT);
        if (savedInstanceState != null) {
            mGoogleAccount = savedInstanceState.getString(SAVE_INSTANCE_GOOGLE_ACCOUNT);
            mGoogleAuthCode = savedInstanceState.getString(SAVE_INSTANCE_GOOGLE_AUTH_CODE);
        }

        // Resumes at the first missing step. With no account, the picker opens, limited to Google
        // accounts. With no code, the account loader starts. With both, the login loader is
        // reattached if it still exists, or started again.
        if (mGoogleAccount == null) {
            Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(intent, REQUEST_CODE_GOOGLE_ACCOUNT);
        } else if (mGoogleAuthCode == null) {
            startAccountLoader();
        } else {
            // initLoader on an existing loader only reattaches the callbacks, so a result that
            // arrived during recreation is delivered again; the null args are not used.
            if (LoaderManager.getInstance(this).getLoader(LOADER_AUTH_CODE) != null) {
                LoaderManager.getInstance(this).initLoader(LOADER_AUTH_CODE, null, authCodeLoaderCallbacks);
            } else {
                startAuthCodeLoader(this);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == REQUEST_CODE_GOOGLE_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // A result without an account name dismisses the fragment, just as a canceled
                // picker does.
                mGoogleAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (mGoogleAccount == null) {
                    dismiss();
                    return;
                }

                startAccountLoader();
            } else {
                dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both fields are saved even when null, so onActivityCreated can tell which step to
        // resume.
        outState.putString(SAVE_INSTANCE_GOOGLE_ACCOUNT, mGoogleAccount);
        outState.putString(SAVE_INSTANCE_GOOGLE_AUTH_CODE, mGoogleAuthCode);
    }
}
