/*
 * Runs the email-verification step of sign-up, or sends an already logged-in user straight to the
 * home screen. onCreate reads the register key and email from default preferences and an optional
 * invite key from the launching URI, then starts a loader that checks verification with those
 * values. onLoadFinished decides the next step: on a true result it hands a registration session
 * bundle to RegisterGenderActivity, on an API response error it opens the verification error
 * screen, and otherwise it offers a retry dialog. A positive answer to that dialog re-runs the
 * check, and a new intent with a fresh invite key restarts it.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import javax.inject.Inject;

import dialog.CommonDialogFragment;
import jp.oblato.android.MixiSession;
import jp.oblato.android.R;
import jp.oblato.android.app.home.ui.HomeActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import lifecycle.LifecycleHelper;
import loaderutil.LoaderResultUtils;
import app.api.loader.LoaderResult;
import registration.CheckEmailVerificationLoader;

public class RegisterEmailVerificationActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>, CommonDialogFragment.ActivityResultCallback {
    private static final int REQUEST_CODE_REGISTERED_DIALOG = 2;
    public static final int NO_RESULT_CODE = 0;
    private static final int LOADER_ID_CHECK_VERIFICATION = R.id.loader_id_message_find_threads;

    private final LifecycleHelper taskQueue = new LifecycleHelper();
    @Inject
    private ToolbarHelper mToolBarHelper;
    private String inviteKey = null;
    private String registerKey = null;
    private String email = null;
    @Inject
    MixiSession mSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_verification);

        // mixiログイン済なら、ホームへ遷移する
        if (mSession != null && mSession.isLoggedIn()) {
            // HomeActivityを TOPにする
            Intent intent = new Intent(this, HomeActivity.class);
            // SINGLE_TOP reuses a home activity already on top of the stack instead of stacking a
            // second one; finish then removes this screen so Back does not return to verification.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // 新規作成画面を終了
            finish();
        } else {
            Toolbar toolbar = findViewById(R.id.toolbar);
            mToolBarHelper.setupToolbar(toolbar, true, false);

            // register_key is written by RegisterMethodSelectionActivity once registration begins;
            // both reads fall back to an empty string when nothing is stored.
            registerKey = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("register_key", "");
            email = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("account_email", "");

            // Must run before initLoader, because onCreateLoader reads inviteKey when the loader
            // is first built.
            parseInviteKey(getIntent());

            LoaderManager.getInstance(this).initLoader(LOADER_ID_CHECK_VERIFICATION, null, this);
        }
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // registerKey and inviteKey are captured when the loader is built, so later changes reach
        // the check only through restartLoader in onNewIntent.
        return new CheckEmailVerificationLoader(1, this, registerKey, inviteKey);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> rawResult) {
        final Boolean result = LoaderResultUtils.restartAndGetResult(loader, LoaderManager.getInstance(this), rawResult);

        // The helper's returned Boolean must be non-null before the raw data is unboxed; for
        // example, a check that yields true sends the user on to the gender screen.
        if (result != null && rawResult.getData()) {
            finish();

            // The next screens read the begin-registration object from the session bundle; only
            // the register key is known here, so the second argument is null.
            MixiBeginRegistration begin = new MixiBeginRegistration(registerKey, null);
            String email = this.email;

            // 認証済みになったら次の画面へ遷移
            Bundle registrationSession = new Bundle();
            registrationSession.putParcelable(RegisterNicknameActivity.KEY_BEGIN_REGISTRATION, begin);
            registrationSession.putString(RegisterNicknameActivity.KEY_NICKNAME, null);
            registrationSession.putString(RegisterNicknameActivity.KEY_EMAIL, email);
            // RegisterGenderActivity reads the session back from this same extra key.
            startActivity(new Intent(this, RegisterGenderActivity.class).putExtra("jp.oblato.android.register.ui.RegisterGenderActivity.EXTRA_REGISTRATION_SESSION", registrationSession));

        } else {
            // Only API response errors end the flow on the error screen; any other failure, such
            // as a network error, gets the retry dialog.
            if (rawResult.getException() instanceof MixiApiResponseException) {
                finish();
                startActivity(RegisterVerificationErrorActivity.createIntent(this));
            } else {
                // Request code 2 brings the dialog's answer back to onActivityResult.
                Runnable task = () -> CommonDialogFragment.showRetry(this, REQUEST_CODE_REGISTERED_DIALOG);
                taskQueue.enqueue(task, true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseInviteKey(intent);

        // restartLoader, not initLoader, because initLoader would hand back an existing loader
        // that still holds the old invite key.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID_CHECK_VERIFICATION, null, this);
    }

    private void parseInviteKey(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // For example, a data URI with host email-verification and query invite_key=abc sets
        // inviteKey to abc; any other host leaves the earlier value in place.
        if ("email-verification".equals(uri.getHost())) {
            inviteKey = uri.getQueryParameter("invite_key");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle resultData) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_REGISTERED_DIALOG) {
            // A positive answer to the retry dialog runs the verification check again with the
            // same loader id.
            LoaderManager.getInstance(this).initLoader(LOADER_ID_CHECK_VERIFICATION, null, this);
        }
    }

    @Override
    public void onDismissed(int requestCode) {
    }
}
