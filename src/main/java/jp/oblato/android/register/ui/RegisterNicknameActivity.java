/*
 * Lets the user enter a nickname, checks it with the server and then moves on to the phone number
 * screen with the nickname added to the session bundle. A text watcher runs the validator on every
 * edit and turns the Next button and the error styling on or off. Next runs a loader built from
 * the register key and the nickname as typed at that moment. The result is handled much as in the
 * gender step, except that on success the nickname is written into the shared session before it is
 * passed on.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import dialog.CommonDialogFragment;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;
import registration.CheckEmailVerificationLoader;
import textvalidation.MaxLengthPredicate;
import textvalidation.TextPredicate;
import textvalidation.TextPredicates;
import textvalidation.ValidatingTextWatcher;

public class RegisterNicknameActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>, CommonDialogFragment.ActivityResultCallback {
    private final LifecycleHelper taskQueue = new LifecycleHelper();

    @Inject
    private ToolbarHelper mToolBarHelper;

    private TextView errorText;
    private Button nextButton;
    private EditText nicknameField;
    private Bundle registrationSession;
    private MixiBeginRegistration registration;
    /**
     * The nickname actually sent to the server, captured when the loader is built, so the value
     * passed on matches the one that was checked even if the field changes meanwhile.
     */
    private String checkedNickname;

    /**
     * Keys shared with the other registration screens for the contents of the session bundle.
     */
    public static final String KEY_BEGIN_REGISTRATION = "KEY_BEGIN_REGISTRATION";
    public static final String KEY_NICKNAME = "KEY_NICKNAME";
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final int NO_RESULT_CODE = 0;
    private static final int REQUEST_CODE_ERROR_DIALOG = 2;
    private static final int LOADER_ID_CHECK_NICKNAME = R.id.location_note_layout;

    /**
     * Disables Next until the result arrives. onLoadFinished destroys the loader, so each call
     * builds a new loader from the current text.
     */
    public static void checkNickname(RegisterNicknameActivity activity) {
        activity.nextButton.setEnabled(false);
        LoaderManager.getInstance(activity).initLoader(LOADER_ID_CHECK_NICKNAME, null, activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register_nickname);

        // The session must contain the begin-registration object; both callers put one there.
        registrationSession = getIntent().getParcelableExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION");
        registration = registrationSession.getParcelable(KEY_BEGIN_REGISTRATION);


        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        nextButton = findViewById(R.id.nickname_next_button);
        nextButton.setOnClickListener(v -> checkNickname(this));
        errorText = findViewById(R.id.text_error);
        nicknameField = findViewById(R.id.input_nickname);
        // The base watcher evaluates nicknameValidator, and isValid() then reports that outcome to
        // updateValidationState.
        nicknameField.addTextChangedListener(new ValidatingTextWatcher(nicknameValidator, null) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                updateValidationState(RegisterNicknameActivity.this, s, isValid());
            }
        });

        // Setting a saved nickname fires the watcher, so Next and the error styling match the
        // restored text.
        if (registrationSession.getString(KEY_NICKNAME) != null) {
            nicknameField.setText(registrationSession.getString(RegisterNicknameActivity.KEY_NICKNAME));
        }

        TextView nicknameToolTip = findViewById(R.id.nickname_tooltip_link);
        SpannableString spannableString = new SpannableString(getString(R.string.account_create_nickname_tooltip_title));
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        nicknameToolTip.setText(spannableString);
        // The tooltip dialog shows the same title string as its message, with a single OK button.
        nicknameToolTip.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.account_create_nickname_tooltip_title)
                .setPositiveButton(android.R.string.ok, null)
                .show());

        // 事前のACTION実行中
        if (LoaderManager.getInstance(this).getLoader(LOADER_ID_CHECK_NICKNAME) != null) {
            nextButton.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(LOADER_ID_CHECK_NICKNAME, null, this);
        }
    }

    /**
     * Valid means at least one character other than whitespace and passing MaxLengthPredicate with
     * 20; for example, three spaces fail the first test.
     */
    private static final TextPredicate nicknameValidator = TextPredicates.allOf(
            text -> text != null && text.toString().trim().length() > 0,
            new MaxLengthPredicate(20)
    );

    /**
     * The third argument is the validation result and controls only whether Next is enabled.
     */
    static void updateValidationState(RegisterNicknameActivity activity, CharSequence s, boolean enableFocus) {
        activity.nextButton.setEnabled(enableFocus);
        // The error shows only for invalid text that is not empty: an empty field just disables
        // Next, while "   " disables it and also shows the error styling.
        if (!enableFocus && 0 != s.length()) {
            activity.errorText.setVisibility(View.VISIBLE);
            int invalidColor = ContextCompat.getColor(activity, R.color.error_main);
            activity.nicknameField.getBackground().setColorFilter(invalidColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            activity.errorText.setVisibility(View.INVISIBLE);
            int validColor = ContextCompat.getColor(activity, R.color.control_active);
            activity.nicknameField.getBackground().setColorFilter(validColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        checkedNickname = nicknameField.getText().toString();
        // The register key and the nickname are handed to CheckEmailVerificationLoader with 2 as
        // its first argument.
        return new CheckEmailVerificationLoader(2, this, registration.getRegisterKey(), checkedNickname);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> rawResult) {
        final LoaderResult<Boolean> result = rawResult;
        // Destroyed so the next checkNickname builds a fresh loader instead of being handed this
        // result again.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        nextButton.setEnabled(true);

        // The data is checked for null before it is unboxed; only a true result moves the user
        // forward.
        if (result.getData() != null && result.getData()) {
            Bundle session = registrationSession;
            // This writes into the same bundle object held by registrationSession. If no check has
            // captured a nickname, the current field text is used instead.
            session.putString(KEY_NICKNAME, checkedNickname != null ? checkedNickname : nicknameField.getText().toString());
            Intent intent = new Intent(this, RegisterPhoneNumberActivity.class).putExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION", session);
            startActivity(intent);
        } else if (result.getException() instanceof MixiApiResponseException) {
            ApiErrorResponse.ErrorParser parser = new ApiErrorResponse.ErrorParser(result.getException().getMessage());
            // A 400 shows the server's description in a dialog so the user can edit the nickname;
            // any other API status opens the error screen.
            if (parser.getStatusCode() == 400) {
                final String desc = parser.getDescription();
                taskQueue.enqueue(() -> CommonDialogFragment.showMessage(this, 1, desc), true);
            } else {
                Intent intent = RegisterVerificationErrorActivity.createIntent(this);
                startActivity(intent);
            }
        } else {
            // Non-API failures offer a retry, which comes back through onActivityResult with
            // request code 2.
            taskQueue.enqueue(() -> CommonDialogFragment.showRetry(this, REQUEST_CODE_ERROR_DIALOG), true);
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle resultData) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_ERROR_DIALOG) {
            // Retrying repeats the Next click, which checks the field's current text again.
            nextButton.performClick();
        }
    }

    @Override
    public void onDismissed(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        taskQueue.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        taskQueue.resume();
    }

    @Override
    protected void onPause() {
        taskQueue.pause();
        super.onPause();
    }
}
