/*
 * Second sign-up step, where the user enters a password. Each text change is checked locally by
 * PasswordValidator to enable the next button. A tap saves the text and starts a loader that
 * verifies it against the begin-registration key. When that result is true, a non-cancelable
 * progress dialog appears and a second loader finishes registration. Its tokens, or on HTTP 403
 * the saved email and password, go to the authenticator activity, and a successful sign-in
 * restarts at the welcome screen in a cleared task. Both loaders are reattached in onCreate if
 * they outlive a recreation, and deferred UI updates go through a LifecycleHelper fed by the
 * lifecycle overrides.
 */
package jp.oblato.android.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import dialog.AlertDialogFragment.ActivityResultCallback;
import jp.oblato.R;
import jp.oblato.android.app.register.MixiWelcomeActivity;
import jp.oblato.android.authenticator.MixiAuthenticatorActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.ProgressDialogFragment;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.android.util.PasswordValidator;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.entity.MixiFinishRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.oauth.OAuthAttributes;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;
import loaderutil.LoaderResultUtils;
import password.VerifyPasswordLoader;
import registration.FinishRegistrationLoader;

/**
 * 新規登録画面のパスワード入力画面です。
 */
public class RegisterPasswordActivity extends BaseActivity implements TextWatcher, ActivityResultCallback {

    /**
     * Value PasswordValidator.validate returns for an acceptable password; any other value is
     * passed to TextView.setText(int), so it is treated as a string resource id for the error
     * message.
     */
    public static final int defaultValue = 0;

    /**
     * Injected helper that onCreate uses for toolbar setup, so it must be set before onCreate
     * reaches that call.
     */
    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * EXTRAに設定した {@link MixiBeginRegistration} のKEY。
     */
    private static final String KEY_BEGIN_REGISTRATION = "KEY_BEGIN_REGISTRATION";

    /**
     * EXTRAに設定したEmailのKEY。
     */
    private static final String KEY_EMAIL = "KEY_EMAIL";

    /**
     * Bundle taken from the launching intent, holding the begin-registration entity and the email
     * under the two keys above.
     */
    private Bundle registrationBundle;

    /**
     * 登録開始時に受け取った登録情報
     */
    private MixiBeginRegistration registration;

    private EditText passwordField;

    private TextView errorText;

    /**
     * Enabled by local validation and by a 400 error from either loader; disabled on submit, while
     * a reattached loader is still running, and by the generic mismatch branches.
     */
    private Button nextButton;

    /**
     * ユーザ登録の際にユーザがサインインに用いるメールアドレス
     */
    private String email;

    /**
     * ユーザ登録の際にユーザがサインインに用いるパスワード
     */
    private String password;
    /**
     * Fragment tag under which showProgressAndRegister shows the progress dialog.
     */
    private static final String TAG = "RegisterPasswordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);

        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        // Precondition: the launcher must put a Bundle under this extra key, with the
        // begin-registration entity and the email inside; otherwise the next two lines have
        // nothing to read.
        registrationBundle = getIntent()
                .getParcelableExtra("jp.oblato.android.register.ui.RegisterPasswordActivity.EXTRA_REGISTRATION");
        registration = registrationBundle.getParcelable(KEY_BEGIN_REGISTRATION);
        email = registrationBundle.getString(KEY_EMAIL);

        nextButton = this.findViewById(R.id.registerPasswordNext);
        // A tap copies the field text into password and starts the verification loader.
        nextButton.setOnClickListener(view -> submitPassword(this));

        passwordField = this.findViewById(R.id.registerPasswdField);
        // The activity is its own TextWatcher; only onTextChanged does any work.
        passwordField.addTextChangedListener(this);

        errorText = this.findViewById(R.id.pinErrorText);

        ToggleButton togglePassword = this.findViewById(R.id.toggle_password);
        // Checked means visible: isChecked is inverted into the hide flag, so a checked toggle
        // shows plain text and an unchecked one masks it.
        togglePassword.setOnCheckedChangeListener((toggleButton, isChecked) ->
                togglePasswordVisibility(this, !isChecked)
        );

        // 既にユーザ登録開始を行っていたら完了まで待つ
        if (LoaderManager.getInstance(this).getLoader(LOADER_START_REGISTER) != null) {
            nextButton.setEnabled(false);
            // With an id that already has a loader, initLoader attaches these callbacks to the
            // running loader instead of creating a new one, so its result reaches this new
            // instance.
            LoaderManager.getInstance(this).initLoader(LOADER_START_REGISTER, null, registerLoaderCallbacks);
        }

        // パスワード検証処理を行っていたら完了まで待つ
        if (LoaderManager.getInstance(this).getLoader(LOADER_VERIFY_EXISTING_PASSWORD) != null) {
            nextButton.setEnabled(false);
            // Reattaches a verification that was still running when the previous instance was
            // destroyed.
            LoaderManager.getInstance(this).initLoader(LOADER_VERIFY_EXISTING_PASSWORD, null, verifyLoaderCallbacks);
        }

    }

    /**
     * Loader id for password verification; onCreate uses it to detect a verification that outlived
     * a recreation.
     */
    private static final int LOADER_VERIFY_EXISTING_PASSWORD = R.id.location_pref_baseline;

    /**
     * Verification loader callbacks. onCreateLoader reads the password field that submitPassword
     * sets, so that field has to be assigned before initLoader runs; the args Bundle is not used.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> verifyLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>() {
        @Override
        public Loader<LoaderResult<Boolean>> onCreateLoader(int id, final Bundle bundle) {
            return new VerifyPasswordLoader(getApplicationContext(), registration.getRegisterKey(), password);
        }

        // Three outcomes. A non-null value from LoaderResultUtils.restartAndGetResult together
        // with true data moves on to registration. A response exception yields either the server
        // message on 400 or the verification error screen for any other status. Anything else,
        // including false data, shows the fixed mismatch message.
        @Override
        public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result) {
            // 成功
            if (LoaderResultUtils.restartAndGetResult(loader,
                    LoaderManager.getInstance(RegisterPasswordActivity.this), result) != null && result
                    .getData()) {
                // 確認完了ダイアログを表示してから、進む
                showProgressAndRegister(RegisterPasswordActivity.this);
            } else if (result.getException() != null && result.getException() instanceof MixiApiResponseException) {
                // The exception message is parsed as an API error body to get its status code and
                // its user-facing message.
                ApiErrorResponse.ErrorParser error = new ApiErrorResponse.ErrorParser(
                        result.getException().getMessage());
                // パスワード不正時
                if (error.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // The button is re-enabled at once so the user can retry, while the text
                    // change itself is posted through lifecycleHelper.
                    nextButton.setEnabled(true);
                    final String errorMessage = error.getMessage();
                    lifecycleHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            errorText.setText(errorMessage);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Any status other than 400 leaves this screen for the verification error
                    // screen.
                    startActivity(RegisterVerificationErrorActivity.createIntent(RegisterPasswordActivity.this));
                }
            } else {
                // Fallback for false data or a non-API exception: the error is hidden, the button
                // disabled, the field tinted dark, then the mismatch text is shown.
                lifecycleHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setVisibility(View.GONE);
                        nextButton.setEnabled(false);
                        passwordField.getBackground().setColorFilter(getResources().getColor(R.color.color_na_dark),
                                PorterDuff.Mode.SRC_ATOP);
                        errorText.setText(R.string.password_must_be_same_as_entry_email_error);
                        errorText.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        }
    };

    /**
     * Loader id for finishing registration; if onCreate finds it, the progress dialog flow is
     * still waiting for its result.
     */
    private static final int LOADER_START_REGISTER = R.id.loader_id_message_find_threads_history;

    /**
     * Finish-registration callbacks, started only from showProgressAndRegister after verification
     * returns true.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<MixiFinishRegistration>> registerLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<LoaderResult<MixiFinishRegistration>>() {
        @Override
        public Loader<LoaderResult<MixiFinishRegistration>> onCreateLoader(int id, final Bundle bundle) {
            // Only the register key from the begin-registration entity is passed to the finish
            // loader.
            return new FinishRegistrationLoader(getApplicationContext(),
                    registration.getRegisterKey());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<MixiFinishRegistration>> loader,
                LoaderResult<MixiFinishRegistration> result) {
            // LoaderをDestroy
            LoaderManager.getInstance(RegisterPasswordActivity.this).destroyLoader(loader.getId());

            // Success path: the access token, refresh token and expiry from the response become
            // OAuth attributes for the authenticator.
            if (result.getData() != null) {
                final MixiFinishRegistration mixiFinishRegistration = result.getData();
                // ログインに使う
                String email = RegisterPasswordActivity.this.email;
                // プログレスを非表示
                ProgressDialogHelper.dismiss(RegisterPasswordActivity.this);
                // 獲得したトークンでサインイン
                OAuthAttributes attr = new jp.oblato.oauth.OAuthAttributes(
                        mixiFinishRegistration.getAccessToken(),
                        mixiFinishRegistration.getRefreshToken(),
                        mixiFinishRegistration.getExpiresIn());
                final Intent intent = new Intent(RegisterPasswordActivity.this,
                        MixiAuthenticatorActivity.class);
                // Fixed extra keys read by the authenticator activity: an integer flag (2 on this
                // path), the OAuth attributes and the email.
                intent.putExtra("HsmnbdMUcLRyB3jfJ1nN", 2);
                intent.putExtra("r1eKLexteG6J42HV4TlA", attr);
                intent.putExtra("RcXazQFO4fRBjqHOulgK", email);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The outcome returns to onActivityResult under REQUEST_CODE_LOGIN.
                startActivityForResult(intent, REQUEST_CODE_LOGIN);

            } else if (result.getException() != null && result.getException() instanceof MixiApiResponseException) {
                ApiErrorResponse.ErrorParser error = new ApiErrorResponse.ErrorParser(
                        result.getException().getMessage());
                // On 400 the progress dialog is dismissed and the server message shown so the user
                // can change the password and retry.
                if (error.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    ProgressDialogHelper.dismiss(RegisterPasswordActivity.this);
                    nextButton.setEnabled(true);
                    final String errorMessage = error.getMessage();
                    lifecycleHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            errorText.setText(errorMessage);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (error.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    // 既に登録済みだったらパスワードをそのまま使いまわしてサインイン
                    String email = RegisterPasswordActivity.this.email;
                    String password = RegisterPasswordActivity.this.password;
                    ProgressDialogHelper.dismiss(RegisterPasswordActivity.this);
                    final Intent intent = new Intent(RegisterPasswordActivity.this,
                            MixiAuthenticatorActivity.class);
                    // Same integer-flag extra set to 1 here, followed by the email and the saved
                    // password in place of tokens.
                    intent.putExtra("HsmnbdMUcLRyB3jfJ1nN", 1);
                    intent.putExtra("RcXazQFO4fRBjqHOulgK", email);
                    intent.putExtra("HtApddlsSzn32LguvVxq", password);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else {
                    // Any other API status dismisses the dialog and opens the verification error
                    // screen.
                    ProgressDialogHelper.dismiss(RegisterPasswordActivity.this);
                    startActivity(RegisterVerificationErrorActivity.createIntent(RegisterPasswordActivity.this));
                }
            } else {
                // No data and no API exception: dismiss the dialog and show the mismatch message,
                // as the verification callbacks do.
                ProgressDialogHelper.dismiss(RegisterPasswordActivity.this);
                lifecycleHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setVisibility(View.GONE);
                        nextButton.setEnabled(false);
                        passwordField.getBackground().setColorFilter(getResources().getColor(R.color.color_na_dark),
                                PorterDuff.Mode.SRC_ATOP);
                        errorText.setText(R.string.password_must_be_same_as_entry_email_error);
                        errorText.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<MixiFinishRegistration>> loader) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login moves on. The welcome screen starts in a new, cleared task and
        // this activity finishes; any other result leaves the user here.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            Intent topActivity = new Intent(getApplicationContext(), MixiWelcomeActivity.class);
            topActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(topActivity);
            finish();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 新しいパスワードに妥当性があるか検証
        final String password = s.toString();
        // Every change is revalidated against the full current text, not just the edited range.
        updatePasswordValidation(password);
    }

    /**
     * Valid text hides the error, enables next and applies the normal tint. Invalid text disables
     * next; if empty, the error stays hidden with the normal tint so an untouched field does not
     * look wrong, and if not empty, the validator's message shows with the light error tint.
     */
    private void updatePasswordValidation(final String password) {
        final int error = PasswordValidator.validate(password);
        if (error == defaultValue) {
            this.errorText.setVisibility(View.INVISIBLE);
            this.nextButton.setEnabled(true);
            this.passwordField.getBackground()
                    .setColorFilter(getResources().getColor(R.color.color_business01_100),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            // error here is the string resource id returned by the validator.
            this.errorText.setText(error);
            this.errorText.setVisibility(!password.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            this.nextButton.setEnabled(false);
            if (password.isEmpty()) {
                this.passwordField.getBackground()
                        .setColorFilter(getResources().getColor(R.color.color_business01_100),
                                PorterDuff.Mode.SRC_ATOP);
            } else {
                this.passwordField.getBackground()
                        .setColorFilter(getResources().getColor(R.color.color_na_light),
                                PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onDialogButtonClick(int requestCode, int resultCode, Bundle data) {
        if (resultCode == RESULT_OK) {
            // Dialog request 2 with OK restarts verification. The dialog's data goes in as loader
            // args, which onCreateLoader ignores.
            if (requestCode == 2) {
                // パスワード検証をやり直す
                LoaderManager.getInstance(RegisterPasswordActivity.this)
                        .initLoader(LOADER_VERIFY_EXISTING_PASSWORD, data, verifyLoaderCallbacks);
                nextButton.setEnabled(false);
            }
        } else if (resultCode == DialogInterface.BUTTON_NEGATIVE) {
            // A negative button re-runs local validation on the last submitted password to restore
            // the field's error state.
            updatePasswordValidation(this.password);
        }
    }

    @Override
    public void onDialogCancel(int requestCode) {
        // ダイアログが閉じられたので次の入力を促すためにエラーを再描画
        updatePasswordValidation(this.password);
    }

    /**
     * Request code for the authenticator activity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 6789;

    /**
     * Swaps between masked and plain display; the selection is saved before the swap and restored
     * after it, so the cursor and selection stay where they were.
     */
    public static void togglePasswordVisibility(RegisterPasswordActivity activity, boolean hide) {
        int selectionStart = activity.passwordField.getSelectionStart();
        int selectionEnd = activity.passwordField.getSelectionEnd();
        if (hide) {
            activity.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            activity.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        activity.passwordField.setSelection(selectionStart, selectionEnd);
    }

    public static void submitPassword(RegisterPasswordActivity activity) {
        // Keyboard is hidden first so the progress and error views are not covered.
        KeyboardUtils.hideKeyboard(activity);
        // Stored in password because the verification loader and the 403 sign-in path read it
        // later, not the live field text.
        activity.password = activity.passwordField.getText().toString();
        // Disabled to stop a second tap while verification runs.
        activity.nextButton.setEnabled(false);
        // 入力されたパスワードを検証する
        LoaderManager.getInstance(activity).initLoader(LOADER_VERIFY_EXISTING_PASSWORD, null, activity.verifyLoaderCallbacks);
    }

    /**
     * Package-level static accessors that expose this activity's private state to other classes in
     * the same package.
     */
    static String getEmail(RegisterPasswordActivity activity) {
        return activity.email;
    }

    static Button getNextButton(RegisterPasswordActivity activity) {
        return activity.nextButton;
    }

    static String getPassword(RegisterPasswordActivity activity) {
        return activity.password;
    }

    static MixiBeginRegistration getRegistration(RegisterPasswordActivity activity) {
        return activity.registration;
    }

    static LifecycleHelper getLifecycleHelper(RegisterPasswordActivity activity) {
        return activity.lifecycleHelper;
    }

    /**
     * プログレスを表示して登録処理を開始します。
     */
    static void showProgressAndRegister(RegisterPasswordActivity activity) {
        // The dialog is not cancelable, so the user cannot dismiss it while registration runs. It
        // is dismissed when registerLoaderCallbacks receives the registration result.
        final ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(null,
                activity.getString(R.string.sending));
        fragment.setCancelable(false);
        fragment.show(activity.getSupportFragmentManager(), TAG);

        //　登録処理を開始
        LoaderManager.getInstance(activity).initLoader(LOADER_START_REGISTER, null, activity.registerLoaderCallbacks);
    }

    /**
     * Receives destroy, pause and resume from the overrides below; both loader callbacks post
     * their deferred UI updates through it.
     */
    private final LifecycleHelper lifecycleHelper = new LifecycleHelper();

    @Override
    public void onDestroy() {
        lifecycleHelper.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        lifecycleHelper.pause();
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Resumed in onResumeFragments, after super, so it resumes only once the fragments are
        // resumed as well.
        lifecycleHelper.resume();
    }

}
