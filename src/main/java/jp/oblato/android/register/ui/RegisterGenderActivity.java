/*
 * Collects an optional gender during sign-up and sends it to the server before moving on to the
 * birthday screen. The radio group enables the Next button, while Next and Skip both turn the
 * choice into a one-letter code and start a loader that submits it with the register key taken
 * from the session bundle. onLoadFinished re-enables the controls, then forwards the unchanged
 * session on success or shows a message dialog, the error screen or a retry dialog on failure.
 * taskQueue is paused in onPause, resumed in onResumeFragments and destroyed in onDestroy, and the
 * failure dialogs are queued on it.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import loaderutil.LoaderResultUtils;
import signup.PinCodeLoader;

public class RegisterGenderActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>, CommonDialogFragment.ActivityResultCallback {
    private static final int LOADER_ID_REGISTRATION = R.id.location_pref_id;
    private static final int REQUEST_CODE_REGISTERED_DIALOG = 2;
    public static final int NO_RESULT_CODE = 0;

    private final LifecycleHelper taskQueue = new LifecycleHelper();
    /**
     * "u" stands for no choice; onLoadFinished also uses it to decide whether Next may be
     * re-enabled.
     */
    private String gender = "u";

    @Inject
    private ToolbarHelper mToolBarHelper;

    private Button nextButton;
    private TextView skipText;
    private Bundle registrationSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_gender);

        Toolbar toolbar = findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        registrationSession = getIntent().getBundleExtra("jp.oblato.android.register.ui.RegisterGenderActivity.EXTRA_REGISTRATION_SESSION");

        // 選択肢の設定
        RadioGroup genderField = findViewById(R.id.genderForm);
        // Only enables Next, never disables it. The listener reads the nextButton field when it
        // fires, which is after the field is assigned below.
        genderField.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioMale ||
                    checkedId == R.id.radioFemale ||
                    checkedId == R.id.radioOther) {
                nextButton.setEnabled(true);
            }
        });

        // 次のページへ進むボタンが押された時
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener((View v) -> {
            // The checked radio id is read at click time: male gives "m", female "f", other "o",
            // and no selection "u".
            int currentGender = genderField.getCheckedRadioButtonId();
            if (currentGender == R.id.radioMale) {
                gender = "m";
            } else if (currentGender == R.id.radioFemale) {
                gender = "f";
            } else if (currentGender == R.id.radioOther) {
                gender = "o";
            } else {
                gender = "u";
            }
            // Both controls are disabled so a second tap cannot start another submission while the
            // loader runs.
            nextButton.setEnabled(false);
            skipText.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(LOADER_ID_REGISTRATION, null, this);
        });

        // スキップステップが押された時
        skipText = findViewById(R.id.skipText);
        skipText.setOnClickListener((View v) -> {
            // ユーザの選択を空にする
            genderField.clearCheck();
            gender = "u";
            // 次のページへ進む
            nextButton.setEnabled(false);
            skipText.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(LOADER_ID_REGISTRATION, null, this);
        });

        // A loader that survived a configuration change is reattached so its result still arrives,
        // and Next stays disabled until it does.
        if (LoaderManager.getInstance(this).getLoader(LOADER_ID_REGISTRATION) != null) {
            // 事前の登録中
            nextButton.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(LOADER_ID_REGISTRATION, null, this);
        }
    }

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The begin-registration object is the one stored in the session by the email-verification
        // screen; gender is read once, when the loader is built.
        MixiBeginRegistration registration = registrationSession.getParcelable(RegisterNicknameActivity.KEY_BEGIN_REGISTRATION);
        return new PinCodeLoader(1, this, registration.getRegisterKey(), gender);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> rawResult) {
        final Boolean result = LoaderResultUtils.restartAndGetResult(loader, LoaderManager.getInstance(this), rawResult);
        // For example, after a skip gender is "u", so Next stays disabled until a radio button is
        // checked again.
        nextButton.setEnabled(!gender.equals("u"));
        skipText.setEnabled(true);

        if (result != null && rawResult.getData()) {
            Bundle registrationSession = this.registrationSession;
            // The same session bundle is passed on unchanged; the gender is not added to it.
            Intent intent = new Intent(this, RegisterBirthdayActivity.class).putExtra(" jp.oblato.android.register.ui.RegisterBirthdayActivity.EXTRA_REGISTRATION_SESSION", registrationSession);
            startActivity(intent);
        } else {
            if (rawResult.getException() != null && rawResult.getException() instanceof MixiApiResponseException) {
                ApiErrorResponse.ErrorParser parser = new ApiErrorResponse.ErrorParser(rawResult.getException().getMessage());
                // A 400 shows the server's error description in a message dialog and the user
                // stays on this screen; any other status opens the error screen without finishing
                // this one.
                if (parser.getStatusCode() == 400) {
                    final String desc = parser.getDescription();
                    taskQueue.enqueue(() -> CommonDialogFragment.showMessage(this, 1, desc), true);
                } else {
                    Intent intent = RegisterVerificationErrorActivity.createIntent(this);
                    startActivity(intent);
                }
            } else {
                // Failures that are not API response errors offer a retry, using request code 2.
                taskQueue.enqueue(() -> CommonDialogFragment.showRetry(this, REQUEST_CODE_REGISTERED_DIALOG), true);
            }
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

        if (requestCode == REQUEST_CODE_REGISTERED_DIALOG) {
            // Retrying repeats the Next click, so the gender is re-read from whichever radio
            // button is checked at that moment.
            nextButton.performClick();
        }
    }

    @Override
    public void onDismissed(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the queue is torn down while the activity is still valid.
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
