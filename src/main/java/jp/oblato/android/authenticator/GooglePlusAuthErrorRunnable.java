/*
 * Reacts to an exception raised while getting a Google auth code, choosing by the exception's
 * type. A UserRecoverableAuthException dismisses the worker fragment, then either shows the Google
 * Play services error dialog or starts the recovery intent, both from the attached activity with
 * request code 1003. An IOException leads to a network error dialog and any other
 * GoogleAuthException to a generic one, each after dismissing. Other exception types are ignored.
 */
package jp.oblato.android.authenticator;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

import jp.oblato.R;

class GooglePlusAuthErrorRunnable implements Runnable {

    final GooglePlusAuthenticatorWorkerFragment.AuthCodeLoaderCallbacks callbacks;
    final Exception exception;

    GooglePlusAuthErrorRunnable (GooglePlusAuthenticatorWorkerFragment.AuthCodeLoaderCallbacks callbacks, Exception exception) {
        this.callbacks = callbacks;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (exception instanceof UserRecoverableAuthException) {
            callbacks.fragment.dismiss();
            // The cast requires the fragment to be attached to a MixiAuthenticatorActivity, which
            // receives the results of request code 1003.
            MixiAuthenticatorActivity attached = (MixiAuthenticatorActivity) callbacks.fragment.getActivity();
            Exception lastError = exception;
            String mGoogleAccount = callbacks.fragment.getGoogleAccount();
            // GooglePlayServicesAvailabilityException is a subclass of
            // UserRecoverableAuthException, so it must be checked first or the generic recovery
            // branch would take it.
            if (lastError instanceof GooglePlayServicesAvailabilityException) {
                Dialog mErrorDialog;
                GooglePlayServicesAvailabilityException playEx = (GooglePlayServicesAvailabilityException) lastError;
                int statusCode = playEx.getConnectionStatusCode();
                // The dialog is built from the connection status code and has no cancel listener.
                mErrorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, attached, 1003, null);
                mErrorDialog.show();
            } else if (lastError instanceof UserRecoverableAuthException) {
                Context context = attached.getApplicationContext();
                boolean alwaysFinishActivitiesOptionEnabled = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Reads the developer setting that destroys each activity as soon as the user
                    // leaves it; a missing value counts as off.
                    if (Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
                        alwaysFinishActivitiesOptionEnabled = true;
                    }
                } else {
                    alwaysFinishActivitiesOptionEnabled = Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
                }
                if (alwaysFinishActivitiesOptionEnabled) {
                    // 開発者オプション内の「すべての Activity を消去」にチェックが入っている
                    // このままリカバリ出来ない
                    attached.mHelper.showMessageDialog(attached.getString(R.string.dev_options_error));
                } else {
                    // リカバリ処理
                    attached.pendingGoogleAccount = mGoogleAccount;
                    Intent intent = ((UserRecoverableAuthException) lastError).getIntent();
                    // pendingGoogleAccount is set just before, so the account name is kept on the
                    // activity when the result for request code 1003 arrives.
                    attached.startActivityForResult(intent, 1003);
                }
            }
        } else if (exception instanceof IOException) {
            // I/O発生時の処理
            callbacks.fragment.dismiss();
            callbacks.fragment.getHelper().showMessageDialog(callbacks.fragment.getString(R.string.auth_error_network));
        } else if (exception instanceof GoogleAuthException) {
            // 回復できない何かの問題発生時
            callbacks.fragment.dismiss();
            callbacks.fragment.getHelper().showMessageDialog(callbacks.fragment.getString(R.string.auth_error_other));
        }
    }
}
