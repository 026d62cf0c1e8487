/*
 * Login screen that serves as the authenticator activity. For intent modes 1 and 2, onCreate shows
 * a password or an OAuth login DialogFragment. A Google login runs in a third fragment, and all
 * three share FRAGMENT_TAG_WORKER, so at most one is attached. onStart asks the Credential Manager
 * once for a saved password. finishAuthentication saves a credential and either opens HomeActivity
 * or hands the account back to the AccountManager caller. When Google needs consent,
 * handleAuthError opens the recovery screen and onActivityResult queues the resumed login on
 * lifecycleTaskQueue, which is paused in onPause and resumed in onResumeFragments.
 */
package jp.oblato.android.authenticator

import android.accounts.AccountManager
import android.content.Intent
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.credentials.CreatePasswordRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.fragment.app.DialogFragment
import androidx.loader.app.LoaderManager

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.api.GoogleApiClient

import java.util.concurrent.Executors

import javax.inject.Inject

import app.login.LoginFragment
import app.myself.MyselfProvider
import runner.TaskRunner
import jp.oblato.android.MixiSession
import jp.oblato.android.R
import jp.oblato.android.app.home.ui.HomeActivity
import jp.oblato.android.common.ui.AccountAuthenticatorActivity
import jp.oblato.android.push.PushServiceManager
import jp.oblato.api.client.MixiAttachFromStateApiClient.InternalRequestParams
import jp.oblato.oauth.OAuthAttributes

open class MixiAuthenticatorActivity :
    AccountAuthenticatorActivity(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    companion object {

        /**
         * Mode used when the intent carries none. onCreate acts only on modes 1 and 2, so with
         * this value no login fragment is started there and the pre-filling progress view stays
         * visible.
         */
        const val DEFAULT_LOGIN_MODE = 0

        private const val TAG = "MixiAuthenticatorActivity"
        private const val FRAGMENT_TAG_WORKER = "jp.oblato.android.authenticator.MixiAuthenticatorActivity.FRAGMENT_TAG_WORKER"
        /**
         * Request code shared by the Play services error dialog and the
         * UserRecoverableAuthException intent. onActivityResult handles only this code, and only
         * when data is non-null.
         */
        private const val REQUEST_CODE_GOOGLE_LOGIN_RECOVER = 1003
        private const val EXTRA_IS_REFRESH = "mixiOAuth2IsRefresh"
        private const val IS_REQUESTED_CREDENTIALS_KEY = "is_requested_credentials"

        private val credentialExecutor = Executors.newSingleThreadExecutor()

        /**
         * Restarts the Google login for the account saved by handleAuthError and does nothing when
         * none is pending. pendingGoogleAccount is not cleared here, and startGooglePlusWorker
         * itself returns early while a worker fragment exists.
         */
        @JvmStatic
        fun resumePendingGoogleLogin(activity: MixiAuthenticatorActivity) {
            val pendingAccount = activity.pendingGoogleAccount
            if (pendingAccount != null) {
                activity.startGooglePlusWorker(pendingAccount)
            }
        }
    }

    /**
     * Set in onCreate; calling getAccountManager before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountManager: AccountManager

    /**
     * Read from EXTRA_IS_REFRESH, true when absent. It is passed to every login fragment, and in
     * onStart it finishes the activity when the session is already logged in.
     */
    private var initializeAccount = false
    /**
     * When true, finishAuthentication opens HomeActivity instead of returning a result to the
     * caller.
     */
    private var returnToHome = false

    /**
     * UserRecoverableAuthException がスローされたことにより
     * Google ログインの継続が必要になった Google アカウントを保持する。
     */
    @JvmField
    var pendingGoogleAccount: String? = null

    /**
     * Supplies the login views bound in onCreate, the email field and the error dialog.
     */
    @Inject
    lateinit var mHelper: LoginFragment

    @Inject
    private lateinit var mMyselfHelper: MyselfProvider

    @Inject
    private lateinit var mPushServiceManager: PushServiceManager

    /**
     * ログイン処理に渡す追加のリクエストパラメータを保持する
     */
    private var requestParams: InternalRequestParams? = null

    /**
     * When true, onStart skips the saved-password lookup. It is set once the lookup has started or
     * when Google Play services are unavailable, and is restored from the saved state on recreation.
     */
    private var credentialsRequested = false

    /**
     * Used for work started from activity results and credential callbacks; its pause, resume and
     * clear calls follow onPause, onResumeFragments and onDestroy.
     */
    private val lifecycleTaskQueue = TaskRunner()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_GOOGLE_LOGIN_RECOVER && data != null) {
            // Any result other than RESULT_OK, including cancellation, is only logged, and
            // pendingGoogleAccount stays set.
            when (resultCode) {
                RESULT_OK -> {
                    // ユーザーが Google の OAuth を許可した場合
                    // ActivityのonResume呼び出し後に、トークンの獲得を進めるRunnableを動作させるようにする
                    lifecycleTaskQueue.enqueue({
                        resumePendingGoogleLogin(this)
                    }, true)
                }
                else -> {
                    Log.e(TAG, "Unknown error")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mixi_authenticator_activity_login)
        accountManager = AccountManager.get(this)
        val myIntent = intent
        val mode = myIntent.getIntExtra("HsmnbdMUcLRyB3jfJ1nN", DEFAULT_LOGIN_MODE)

        initializeAccount = myIntent.getBooleanExtra(EXTRA_IS_REFRESH, true)
        val initialLogin = myIntent.getBooleanExtra("CTBT8vJMBWE9FMdRFxbZ", false)
        returnToHome = myIntent.getBooleanExtra("ceuSTjkvmkA2NzFgIrwP", false)
        // Modes 1 and 2 start a login at once, so only they hide the pre-filling progress view.
        if (mode == 1 || mode == 2) {
            findViewById<View>(R.id.preFillingProgress).visibility = View.GONE
        }
        val activity = this@MixiAuthenticatorActivity
        mHelper.initViews(activity, LoaderManager.getInstance(activity))
        // Applies only when the intent asks for an initial login. applicationContext must be a
        // MixiSession here and in onStart, or the cast throws ClassCastException.
        if (initialLogin && (applicationContext as MixiSession).isLoggedIn()) {
            // ログイン済みの場合はホームに遷移する
            startActivity(Intent(activity, HomeActivity::class.java))
            finish()
            return
        }

        if (mode == 1) {
            val name = myIntent.getStringExtra("RcXazQFO4fRBjqHOulgK")
            val password = myIntent.getStringExtra("HtApddlsSzn32LguvVxq")
            showOAuthWorkerDialog(name, password, false)
        } else if (mode == 2) {
            val name = myIntent.getStringExtra("RcXazQFO4fRBjqHOulgK")
            val oauthAttribute = myIntent.getParcelableExtra<OAuthAttributes>("r1eKLexteG6J42HV4TlA")
            // The OAuth fragment is added only when nothing is attached under the tag, so a
            // recreated activity keeps the fragment the FragmentManager restored instead of
            // stacking a second one.
            if ((supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_WORKER) as DialogFragment?) == null) {
                val bundle = Bundle()
                bundle.putParcelable("oauthAttribute", oauthAttribute)
                bundle.putString("accountName", name)
                bundle.putBoolean("initialize_account", initializeAccount)
                val workerFragment = OAuthLoginFragment()
                workerFragment.setArguments(bundle)
                workerFragment.show(
                    supportFragmentManager,
                    FRAGMENT_TAG_WORKER
                )
            }
        }
        // The saved-state value read below overwrites this result, so after recreation the flag
        // keeps its earlier value rather than following a new availability check.
        val availability = GoogleApiAvailability.getInstance()
        if (availability.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            credentialsRequested = true
        }
        if (savedInstanceState != null) {
            credentialsRequested = savedInstanceState.getBoolean(IS_REQUESTED_CREDENTIALS_KEY)
        }
    }

    override fun onDestroy() {
        lifecycleTaskQueue.clearPending()
        super.onDestroy()
    }

    override fun onPause() {
        lifecycleTaskQueue.pause()
        super.onPause()
    }

    /**
     * Resuming the queue after super.onResumeFragments means queued tasks that show a
     * DialogFragment run once fragments are resumed. Fragment commits after onSaveInstanceState
     * throw IllegalStateException, and the queue is paused from onPause onward.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        lifecycleTaskQueue.resume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_REQUESTED_CREDENTIALS_KEY, credentialsRequested)
    }

    override fun onStart() {
        super.onStart()
        // There is no return after finish(), so the credential lookup below still runs in the same
        // call.
        if (initializeAccount && !isFinishing && (applicationContext as MixiSession).isLoggedIn()) {
            finish()
        }
        // 保存済みのパスワード認証情報を取得する
        if (!credentialsRequested) {
            val passwordOption = GetPasswordOption()
            // Only password credentials are requested. The result goes to
            // CredentialRetrieveCallback, which is given this activity.
            val getCredRequest: GetCredentialRequest = GetCredentialRequest.Builder()
                .addCredentialOption(passwordOption).build()
            val cancellationSignal = CancellationSignal()
            // One shared single-thread executor serves every request. The callback runs on it, not
            // on the main thread.
            val executor = credentialExecutor
            val callback = CredentialRetrieveCallback(this)
            val credentialManager = CredentialManager.create(this)
            credentialManager.getCredentialAsync(
                this,
                getCredRequest,
                cancellationSignal,
                executor,
                callback
            )
            // Set as soon as the request starts, not when it returns, so later onStart calls, such
            // as on return from the Google recovery screen, never ask again, whatever the outcome.
            credentialsRequested = true
        }
    }

    /**
     * Saves username and token as a password credential unless this is an initial login or either
     * value is null. The token fills the credential's password slot, and the save runs
     * asynchronously without delaying the steps below.
     */
    fun finishAuthentication(username: String?, token: String?, initialLogin: Boolean) {
        if (!initialLogin && username != null && token != null) {
            val saveRequest = CredentialManager.create(this)
            saveRequest.createCredentialAsync(
                this,
                CreatePasswordRequest(username, token),
                CancellationSignal(),
                credentialExecutor,
                CredentialSaveCallback(),
            )
        }
        // With returnToHome the caller gets no authenticator result. Otherwise the result Intent
        // carries the fixed account type and the username, and its extras also go to
        // setAuthenticatorResult.
        if (returnToHome) {
            startActivity(Intent(this, HomeActivity::class.java))
        } else {
            val dialogResult = Intent()
            dialogResult.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "jp.oblato.authenticator.MixiAccountType")
            dialogResult.putExtra(AccountManager.KEY_ACCOUNT_NAME, username)
            setAuthenticatorResult(dialogResult.extras)
            setResult(RESULT_OK, dialogResult)
        }
        // finish() runs on both paths.
        finish()
    }

    fun getAccountManager(): AccountManager {
        return accountManager
    }

    /**
     * GooglePlayServicesAvailabilityException is tested first because it extends
     * UserRecoverableAuthException; any other exception type is ignored. The error dialog, when
     * Play services can supply one, reports back under REQUEST_CODE_GOOGLE_LOGIN_RECOVER.
     */
    fun handleAuthError(account: String?, recoverable: Exception) {
        if (recoverable is GooglePlayServicesAvailabilityException) {
            val dialog = GooglePlayServicesUtil.getErrorDialog(
                recoverable.getConnectionStatusCode(),
                this,
                REQUEST_CODE_GOOGLE_LOGIN_RECOVER,
                null
            )
            dialog?.show()
        } else if (recoverable is UserRecoverableAuthException) {
            // A value of 1 destroys activities as soon as they leave the foreground.
            // pendingGoogleAccount is not saved in the instance state, so it would be lost while
            // the recovery screen is open, and an error dialog is shown instead.
            val result =
                Settings.System.getInt(getApplicationContext().getContentResolver(), "always_finish_activities", 0)
            if (result == 1) {
                // 「アクティビティを保持しない」設定が有効な場合はエラーを表示する
                errorMessageHelperShow()
            } else {
                // Googleアカウントの権限の再認証が必要な状態
                // ユーザーに確認を取るダイアログを出して、OKなら自分で戻ってくる
                pendingGoogleAccount = account
                // A UserRecoverableAuthException without an intent makes the !! throw a
                // NullPointerException.
                startActivityForResult(recoverable.intent!!, REQUEST_CODE_GOOGLE_LOGIN_RECOVER)
            }
        }
    }

    private fun errorMessageHelperShow() {
        mHelper.showErrorDialog(getString(R.string.google_authentication_manager_unrecoverable_error))
    }

    /**
     * The shared tag makes this a no-op while any worker fragment (password, OAuth or Google) is
     * attached, including one restored after recreation. requestParams stays null unless
     * setRequestParams ran first.
     */
    fun showOAuthWorkerDialog(name: String?, password: String?, googlePlusGetError: Boolean) {
        if ((supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_WORKER) as DialogFragment?) != null) {
            // Workerが既に作られている場合は何もしない
            return
        }
        val fragment = PasswordLoginFragment.newInstance(name, password, initializeAccount, googlePlusGetError, requestParams)
        fragment.show(supportFragmentManager, FRAGMENT_TAG_WORKER)
    }

    /**
     * Follows the same single-worker rule as showOAuthWorkerDialog. The account and
     * initializeAccount reach GooglePlusAuthenticatorWorkerFragment under its fully qualified
     * argument keys.
     */
    fun startGooglePlusWorker(account: String?) {
        if ((supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_WORKER) as DialogFragment?) != null) {
            // Workerが既に作られている場合は何もしない
            return
        }
        val args = Bundle()
        args.putString(
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.ARGS_GOOGLE_ACCOUNT",
            account
        )
        args.putBoolean(
            "jp.oblato.android.authenticator.GooglePlusAuthenticatorWorkerFragment.ARGS_INITIALIZE_ACCOUNT",
            initializeAccount
        )
        val fragment = GooglePlusAuthenticatorWorkerFragment()
        fragment.setArguments(args)
        fragment.show(
            supportFragmentManager,
            FRAGMENT_TAG_WORKER
        )
    }

    fun fillCredentials(
        cred: Credential
    ) {
        cred.toString()
        // Only password credentials are used; any other credential type leaves the form unchanged.
        if (cred.type == "android.credentials.TYPE_PASSWORD_CREDENTIAL") {
            val username: String? = cred.data.getString("androidx.credentials.BUNDLE_KEY_ID")
            findViewById<TextView>(R.id.email).setText(username)
            // The login layout's password field is the plain text field LoginFragment reads; it has no
            // show-password button that could reveal a filled-in saved password.
            val passwordET = findViewById<TextView>(R.id.password)
            val password: String? = cred.data.getString("androidx.credentials.BUNDLE_KEY_PASSWORD")
            passwordET.setText(password)
            val authenticatorActivity = this@MixiAuthenticatorActivity
            // The dialog is handed to lifecycleTaskQueue rather than shown directly, so it follows
            // the same pause and resume handling as the Google login resume. googlePlusGetError is
            // passed as true.
            val dispatch = Runnable {
                authenticatorActivity.showOAuthWorkerDialog(username, password, true)
            }
            lifecycleTaskQueue.enqueue(dispatch, true)
        }
    }

    /**
     * Stores Google-login request parameters, with accountId as the state, for the next
     * showOAuthWorkerDialog call. On googlePlusGetError the account name is prefilled and focused.
     * In every case the filling progress view replaces the login form.
     */
    fun setRequestParams(accountId: String?, accountName: String?, googlePlusGetError: Boolean) {
        val builder = InternalRequestParams.getBuilder()
        builder.useGooglePlus()
        builder.setState(accountId)
        requestParams = InternalRequestParams(builder)
        if (googlePlusGetError) {
            mHelper.getEmailField().setText(accountName)
            mHelper.getEmailField().requestFocus()
        }
        findViewById<View>(R.id.fillingProgress).visibility = View.VISIBLE
        findViewById<View>(R.id.loginForm).visibility = View.GONE
    }

    /**
     * The GoogleApiClient callbacks have empty bodies: connection, failure and suspension trigger
     * nothing in this activity.
     */
    override fun onConnected(bundle: Bundle?) {
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    override fun onConnectionSuspended(cause: Int) {
    }
}
