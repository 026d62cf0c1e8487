/*
 * Base for login progress fragments. It shows a non-cancelable progress dialog and ties its
 * TaskRunner's pause, resume and clearPending to onPause, onResume and onDestroy. It maps login
 * exceptions to dialogs through the injected LoginFragment helper. Subclasses enqueue their result
 * handling on this runner.
 */
package jp.oblato.android.authenticator;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import javax.inject.Inject;

import app.login.LoginFragment;
import jp.oblato.android.authenticator.worker.GcmRegistrationException;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.oauth.exception.OAuthNetworkException;
import jp.oblato.oauth.exception.OAuthResponseException;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;

import org.json.JSONException;
import org.json.JSONObject;

import runner.TaskRunner;
import app.compare.ObjectUtils;

public class AuthenticatorBaseFragment extends BaseFragment {
    @Inject
    private LoginFragment mHelper;

    public final LoginFragment getHelper() {
        return mHelper;
    }

    /**
     * Each fragment instance owns its runner, and subclasses enqueue loader results on it.
     */
    private final TaskRunner taskRunner = new TaskRunner();

    protected final TaskRunner getTaskRunner() {
        return taskRunner;
    }

    /**
     * Exception types are tested in this fixed order, and the first match picks the dialog. Any
     * unmatched type gets the unknown-error dialog.
     */
    protected void showError(Exception error)
    {
        LoginFragment helper = getErrorHelper();
        if (error instanceof OAuthResponseException) {
            error.toString();
            helper.showErrorDialog(getString(R.string.dialog_oauth_response_error_message));
        } else if (error instanceof OAuthUnauthorizedResponseException) {
            error.getMessage();
            String errorDescription = null;
            // The message is parsed as JSON and its error_description field picks the dialog. A
            // null message or unparseable JSON leaves the description null. A missing field gives
            // an empty string. Either case matches none of the three strings below, so the
            // invalid-account dialog is shown.
            if (error.getMessage() != null) {
                try {
                    errorDescription = new JSONObject(error.getMessage())
                            .optString("error_description");
                } catch (JSONException e) {
                    Log.e("a", e.getMessage());
                }
            }
            if (ObjectUtils.equalsNullSafe(errorDescription, "Not verified telnumber")) {
                helper.showMessageDialog(getString(R.string.dialog_phone_verify_message));
            } else if(ObjectUtils.equalsNullSafe(
                    errorDescription, "Unavailable 'iss'")) {
                helper.showErrorDialog(getString(R.string.dialog_invalid_nonce_message));
            } else if (ObjectUtils.equalsNullSafe(errorDescription, "login_error_external_missing_email")) {
                helper.showErrorDialog(getString(R.string.dialog_invalid_openid_missing_email));
            } else {
                helper.showErrorDialog(getString(R.string.dialog_invalid_account_message));
            }
        } else if (error instanceof OAuthNetworkException) {
            error.toString();
            // This compares the exception's message, case-insensitively; a null message does not
            // match.
            if ("Not trusted server certificate".equalsIgnoreCase(error.getMessage())) {
                helper.showErrorDialog(getString(R.string.dialog_network_certificate_message));
            } else {
                helper.showErrorDialog(getString(R.string.dialog_network_error_message));
            }
        } else if (error instanceof GcmRegistrationException) {
            error.toString();
            helper.showErrorDialog(getString(R.string.dialog_register_push_notification_message));
        } else {
            error.toString();
            helper.showErrorDialog(getString(R.string.dialog_unknown_error_message));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with the non-cancelable dialog below, this keeps the user from cancelling while
        // login runs.
        setCancelable(false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.authenticator_progress_title);
        dialog.setMessage(getString(R.string.authenticator_progress_message));
        dialog.setCancelable(false);
        return dialog;
    }
    @Override
    public final void onDestroy() {
        // Pending work is cleared before the fragment is torn down.
        taskRunner.clearPending();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The runner is paused before the fragment pauses and resumed only after the fragment has
        // fully resumed.
        taskRunner.pause();
        super.onPause();
    }
    @Override
    public final void onResume() {
        super.onResume();
        taskRunner.resume();
    }

    /**
     * This is the same helper that getHelper returns.
     */
    protected final LoginFragment getErrorHelper() {
        return mHelper;
    }
}
