/*
 * A non-cancelable progress dialog that runs the login on a background loader and turns its
 * failures into error messages. startLogin packs the account name and OAuth attributes into loader
 * arguments, and LoginTaskLoader then works through these steps in order: save the attributes and
 * name, optionally replace the accounts in the account manager and register for push, fetch the
 * user's own data, and run the optional extra task. Any failing step after the first save clears
 * the stored state and records the exception in the LoginResult. handleError maps each exception
 * type, and for unauthorized responses the server's error_description, to a message. The lifecycle
 * callbacks forward pause, resume and destroy to the transaction handler.
 */
package jp.oblato.android.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.R;
import jp.oblato.android.LogException;
import jp.oblato.android.MixiSession;
import jp.oblato.android.authenticator.ui.helper.AuthenticatorHelper;
import jp.oblato.android.authenticator.ui.helper.ErrorDialogOkListener;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.handler.FragmentTransactionHandler;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.android.common.loader.BaseAsyncTaskLoader;
import jp.oblato.android.common.utils.AccountUtils;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.android.push.PushServiceManager;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.exception.OAuthNetworkException;
import jp.oblato.oauth.exception.OAuthRequestException;
import jp.oblato.oauth.exception.OAuthResponseException;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;

import org.json.JSONException;
import org.json.JSONObject;

import app.inject.RoboInjectors;

/**
 * {@link MixiAuthenticatorActivity}内部の作業用のFragment。
 */
public class BaseMixiAuthenticatorWorkerFragment extends BaseFragment {

    /**
     * Log tag used by the loader's error logging and by JSON parse failures in handleError.
     */
    private static final String TAG = BaseMixiAuthenticatorWorkerFragment.class.getSimpleName();

    /**
     * アカウントを新規に追加するならtrue。
     */
    boolean addAccount;
    /**
     * Every message that handleError produces is shown through this helper, so it must be injected
     * before any error is handled.
     */
    @Inject
    AuthenticatorHelper mHelper;
    /**
     * onPause sets its paused flag, onResume calls resume(), and onDestroy drops whatever it still
     * holds.
     */
    FragmentTransactionHandler transactionHandler = new FragmentTransactionHandler();
    /**
     * Read from the arguments in onCreate; when null, a successful login finishes authentication
     * directly instead of calling onLoginSuccess.
     */
    ExtraAfterLoginTask extraAfterLoginTask;
    private LoaderManager.LoaderCallbacks<LoginResult> loaderCallbacks =
            new LoginCallbacks(this);

    /**
     * The default only matters until onCreate, which reads the argument and also falls back to
     * true.
     */
    public BaseMixiAuthenticatorWorkerFragment() {
        addAccount = true;
    }

    /**
     * The keys written here must match the ones onCreate reads; the task goes in as a Parcelable
     * so it can be kept with the fragment's arguments.
     */
    protected static void putArguments(Bundle args, boolean addAccount, ExtraAfterLoginTask extraAfterLoginTask) {
        args.putBoolean("addAccount", addAccount);
        args.putParcelable("extraAfterLoginTask", extraAfterLoginTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the progress dialog from being dismissed by the user while the login loader is
        // still running.
        setCancelable(false);
        // Requires arguments to have been set, normally through putArguments; with no arguments,
        // getArguments() returns null and this call throws.
        addAccount = getArguments().getBoolean("addAccount", true);
        extraAfterLoginTask = getArguments().getParcelable("extraAfterLoginTask");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ログインタスク経過中の場合リジューム
        Loader<?> loader = getLoaderManager().getLoader(R.id.loader_id_auth_login);
        if (loader != null) {
            getLoaderManager().initLoader(R.id.loader_id_auth_login, null, loaderCallbacks);
        }
    }

    /**
     * True from startLogin until the loader is destroyed, and also after a resume when
     * onActivityCreated has found an existing loader.
     */
    protected final boolean isLoginInProgress() {
        return getLoaderManager().getLoader(R.id.loader_id_auth_login) != null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.auth_progress_title);
        dialog.setMessage(getString(R.string.auth_progress_message));
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        transactionHandler.resume();
    }

    @Override
    public void onPause() {
        transactionHandler.paused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        transactionHandler.clearPending();
        super.onDestroy();
    }

    /**
     * Only the first matching instanceof branch runs, so the order of the checks decides which
     * message a given exception gets.
     */
    protected void handleError(Exception e) {
        if (e instanceof OAuthRequestException) {
            e.toString();
            mHelper.showError(getString(R.string.auth_error_other));
        } else if (e instanceof OAuthResponseException) {
            e.toString();
            mHelper.showError(getString(R.string.auth_error_response));
        } else if (e instanceof OAuthUnauthorizedResponseException) {
            e.getMessage();
            String errorDescription = null;
            try {
                // The unauthorized exception's message is parsed as a JSON body. optString yields
                // an empty string when the key is missing, and a parse failure leaves the value
                // null; both fall through to the generic unauthorized message.
                errorDescription = new JSONObject(e.getMessage()).optString("error_description");
            } catch (JSONException e1) {
                Log.e(TAG, e1.getMessage());
            }
            if (ObjectUtils.equalsNullSafe(errorDescription, "Not verified telnumber")) {
                AuthenticatorHelper mHelper = this.mHelper;
                // The string resource is HTML, so it is converted to a Spanned to keep its links.
                Spanned htmlMessage = Html.fromHtml(getString(R.string.error_not_verified_telno));
                AlertDialog dialog = new AlertDialog.Builder((Activity) mHelper.mContext)
                        .setTitle(R.string.auth_progress_title)
                        .setMessage(htmlMessage)
                        .setPositiveButton(android.R.string.ok, new ErrorDialogOkListener(mHelper)).show();
                // The message view exists only after show() has built the dialog, so this lookup
                // must come after show(); setting LinkMovementMethod makes the links in the
                // message respond to taps.
                TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (ObjectUtils.equalsNullSafe(errorDescription, "Unavailable 'iss'")) {
                this.mHelper.showError(getString(R.string.auth_error_unavailable_iss));
            } else if (ObjectUtils.equalsNullSafe(errorDescription, "login_error_external_missing_email")) {
                this.mHelper.showError(getString(R.string.auth_error_external_missing_email));
            } else {
                this.mHelper.showError(getString(R.string.auth_error_unauthorized));
            }
        } else if (e instanceof OAuthNetworkException) {
            e.toString();
            // Compares the message, ignoring case; a null message does not match.
            if ("Not trusted server certificate".equalsIgnoreCase(e.getMessage())) {
                this.mHelper.showError(getString(R.string.auth_error_not_trusted));
            } else {
                this.mHelper.showError(getString(R.string.auth_error_network));
            }
        } else {
            e.toString();
            this.mHelper.showError(getString(R.string.auth_error_other));
        }
    }

    /**
     * If a loader with this id already exists, initLoader reuses it and ignores these new
     * arguments.
     */
    protected final void startLogin(OAuthAttributes attributes, String accountName) {
        Bundle args = new Bundle();
        args.putString("accountName", accountName);
        args.putParcelable("attributes", attributes);
        getLoaderManager().initLoader(R.id.loader_id_auth_login, args, loaderCallbacks);
    }

    /**
     * runExtraTask runs on the loader thread after the login succeeds, and its return value is
     * stored in LoginResult.data. On success, onLoginSuccess later receives that value along with
     * the activity and the account name.
     */
    public interface ExtraAfterLoginTask<E> extends Parcelable {
        public E runExtraTask(Context ctx);

        public void onLoginSuccess(E result, MixiAuthenticatorActivity activity, String accountName);
    }

    /**
     * Login-step failures go into the inherited error field and extra-task failures go into
     * exception; extras carries the loader's bundle plus the push result code.
     */
    static final class LoginResult extends ApiResult<Object> {
        Exception exception;

        public LoginResult() {
        }

        @Override
        public final Exception getException() {
            return super.getException();
        }
    }

    static final class LoginTaskLoader extends BaseAsyncTaskLoader {

        /**
         * Static, so logins from all loader instances in the process run one after another and
         * never overlap.
         */
        private static final Object LOCK = new Object();
        /**
         * A weak reference, so the background work does not keep the activity alive; a lost
         * reference makes updateOAuthAttributes fail.
         */
        private WeakReference<MixiAuthenticatorActivity> activityRef;
        private String accountName;
        private OAuthAttributes attributes;
        private boolean addAccountFlag;
        private ExtraAfterLoginTask extraTask;
        private Bundle extras;

        @Inject
        private MyselfHelper mMyselfHelper;
        @Inject
        PushServiceManager mPushManager;

        public LoginTaskLoader(MixiAuthenticatorActivity activity,
                               String accountName, OAuthAttributes attributes, boolean addAccount,
                               ExtraAfterLoginTask extraAfterLoginTask, Bundle extras) {
            super(activity);
            // Injects mMyselfHelper and mPushManager before performLogin can use them.
            RoboInjectors.getScopedInjector(activity.getApplicationContext())
                    .injectMembersWithoutViews(LoginTaskLoader.this);
            this.activityRef = new WeakReference<>(activity);
            this.accountName = accountName;
            this.attributes = attributes;
            this.addAccountFlag = addAccount;
            this.extraTask = extraAfterLoginTask;
            this.extras = extras;
        }

        @Override
        public final Object loadInBackground() {
            return performLogin();
        }

        private LoginResult performLogin() {
            // 同時ログイン実行防止
            synchronized (LOCK) {
                LoginResult result = new LoginResult();
                result.extras = extras;
                MixiSession s = (MixiSession) getContext().getApplicationContext();
                // A request to add an account while a session is already logged in is rejected
                // with no state changed.
                if (addAccountFlag && s.isLoggedIn()) {
                    result.error = new IllegalStateException(
                            "already logged in");
                } else {
                    // OAuth属性を保存->必要ならアカウント追加->自分の情報を取得
                    if (updateOAuthAttributes(result)
                            && (!addAccountFlag || addAccount2(result))) {
                        try {
                            // The API exceptions are caught here and do not set result.error, so a
                            // failed fetch still leaves the login successful.
                            mMyselfHelper.fetchMyself();
                        } catch (MixiApiAccountNotFoundException e) {
                            Log.e(TAG, "unexpected error, account not found just after addAccount()", e);
                        } catch (MixiApiInvalidRefreshTokenException e) {
                            // リフレッシュトークンがAPIセンター側で無効化されてた
                            Log.e(TAG, "unexpected error, refresh token is invalid just after authentication", e);
                        } catch (MixiApiNetworkException e) {
                        } catch (MixiApiResponseException e) {
                        } catch (MixiApiServerException e) {
                        } catch (MixiApiRequestException e) {
                        }
                        // The extra task runs whether or not the fetch succeeded; if it fails, its
                        // own rollback and result.exception carry the failure.
                        if (!executeExtraTask(result)) {
                        }
                    }
                }
                return result;

            }

        }

        private boolean updateOAuthAttributes(LoginResult result) {
            try {
                BbsListAdapter.saveOAuthAttributes(getContext().getApplicationContext(), attributes);
                BbsListAdapter.saveAccountName(getContext().getApplicationContext(), accountName);
                MixiAuthenticatorActivity activity = activityRef.get();
                if (activity == null) {
                    // Thrown so the catch below rolls back the name and attributes that were
                    // already saved.
                    throw new IllegalStateException("activity reference lost");
                }
                activity.getRemoteConnection().notifyAccountChanged();
            } catch (Exception e) {
                Log.e(TAG, "error on execute updateOAuthAttributes", e);
                clearAccountState();
                result.error = e;
                return false;
            }
            return true;
        }

        /**
         * Clears the stored login state and notifies the remote connection only if the activity is
         * still alive; failures of that notification are ignored.
         */
        private void clearAccountState() {
            BbsListAdapter.clear(getContext());
            MixiAuthenticatorActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    activity.getRemoteConnection().notifyAccountChanged();
                } catch (RemoteException | InterruptedException e) {
                }
            }
        }

        private boolean addAccount2(LoginResult result) {
            String accountName = LoginTaskLoader.this.accountName;
            MixiSession s = (MixiSession) getContext().getApplicationContext();
            try {
                AccountManager accountManager = s.getAccountManager();
                // Any accounts of this type that already exist are removed, and the session is
                // reset, before the new account is added, so only one account remains.
                Account[] existedAccounts = accountManager.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
                if (existedAccounts.length != 0) {
                    Crashlytics.logException(new LogException("!? already logged in : "
                            + existedAccounts.length + " accounts"));
                    s.cachedAccount = null;
                    for (Account existedAccount : existedAccounts) {
                        AccountUtils.removeAccount(s, s.getAccountManager(), existedAccount);
                    }
                    s.resetSession();
                }
                AccountUtils.addAccount(s, accountManager, accountName);

                // GCM再登録、受信サービス設定
                CountDownLatch latch = new CountDownLatch(1);

                // The loader waits only when register returns true; otherwise no result code is
                // expected and the step succeeds.
                if (mPushManager.register(true,
                        new PushRegistrationResultReceiver(this, result, latch))) {
                    latch.await();
                    // A code of 1 passes. A code of -3 is only logged when Play services are
                    // reported unavailable. Any other code, for example -3 while Play services are
                    // available, throws and rolls the account back.
                    int resultCode = result.extras.getInt("result_code");
                    if (resultCode != 1) {
                        if (resultCode == -3 && GoogleApiAvailability.getInstance()
                                .isGooglePlayServicesAvailable(mPushManager.context) != ConnectionResult.SUCCESS) {
                            Log.e(TAG, "google play services unavailable.");
                        } else {
                            throw new Exception("gcm registration failed. error code: " + resultCode);
                        }
                    }
                }
            } catch (Exception e) {
                // Rolls back everything done so far: stored state, the session and all accounts in
                // the account manager.
                Log.e(TAG, "error on execute addAccount", e);
                clearAccountState();
                s.resetSession();
                AccountUtils.removeAllAccounts(
                        getContext().getApplicationContext(), s.getAccountManager());
                result.error = e;
                return false;
            }
            return true;
        }

        /**
         * With no extra task this returns true; a failure undoes the login in the same way as
         * addAccount2 does.
         */
        private boolean executeExtraTask(LoginResult result) {
            if (extraTask != null) {
                try {
                    result.data = extraTask.runExtraTask(getContext());
                } catch (Exception e) {
                    Log.e(TAG, "error on execute executeExtraTask", e);
                    MixiSession s = (MixiSession) getContext().getApplicationContext();
                    clearAccountState();
                    s.resetSession();
                    AccountUtils.removeAllAccounts(
                            getContext().getApplicationContext(), s.getAccountManager());
                    result.exception = e;
                    return false;
                }
            }
            return true;
        }
    }

}
