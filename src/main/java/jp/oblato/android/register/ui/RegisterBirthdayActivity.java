/*
 * Asks for the user's birthday during registration, with the date picker starting at 1 January
 * 1980. The next button formats the picked date through a string resource and starts a validation
 * loader with the session's register key. On success, onLoadFinished moves to the password screen
 * with the same session. API errors with status 400 show their message, other API errors open the
 * verification-error screen, and any other failure offers a retry dialog. Dialogs are posted
 * through a helper that is paused, resumed and destroyed along with the activity.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import dialog.CommonDialogFragment;
import dialog.DialogHelper.ActivityResultCallback;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;
import validation.BirthdayValidationLoader;

public class RegisterBirthdayActivity extends BaseActivity implements LoaderManager.LoaderCallbacks,
        ActivityResultCallback {

    public static final int NO_RESULT;

    static {
        NO_RESULT = 0;
    }

    @Inject
    private ToolbarHelper mToolBarHelper;

    private final LifecycleHelper handler = new LifecycleHelper();

    /**
     * The session Bundle is handed unchanged to the password screen, and it must contain
     * KEY_BEGIN_REGISTRATION.
     */
    private Bundle registrationSession;

    private Button nextButton;

    private DatePicker datePicker;

    /**
     * Assigned by submitBirthday and read by onCreateLoader, so a retry revalidates the last
     * submitted date.
     */
    private String birthdayText;

    private MixiBeginRegistration beginRegistration;

    /**
     * DatePicker months are zero-based, hence the + 1; for example, 1 January 1980 passes 1980, 1,
     * 1 to the format string.
     */
    public static void submitBirthday(RegisterBirthdayActivity activity) {
        activity.birthdayText = activity.getString(R.string.register,
                activity.datePicker.getYear(), activity.datePicker.getMonth() + 1, activity.datePicker
                        .getDayOfMonth());
        if (activity.birthdayText != null) {
            activity.nextButton.setEnabled(false);
            // onCreate and onActivityResult use the same loader id, so a running check is
            // reattached rather than duplicated.
            LoaderManager.getInstance(activity).initLoader(R.id.location_icon, null, activity);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_community_list_item);
        this.registrationSession = getIntent().getParcelableExtra(
                " jp.oblato.android.register.ui.RegisterBirthdayActivity.EXTRA_REGISTRATION_SESSION");
        this.beginRegistration = registrationSession.getParcelable("KEY_BEGIN_REGISTRATION");

        Toolbar toolbar = (Toolbar) findViewById(R.id.unlabeled);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        datePicker = (DatePicker) findViewById(R.id.border_line);
        // updateDate also takes a zero-based month, so 0 means January.
        datePicker.updateDate(1980, 0, 1);

        nextButton = (Button) findViewById(R.id.border_line_1);
        nextButton.setOnClickListener(v -> submitBirthday(this));

        // Reconnect to a check that is still running
        Loader loader = LoaderManager.getInstance(this).getLoader(R.id.location_icon);
        if (loader != null) {
            // The button stays disabled while the reattached check is pending.
            nextButton.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(R.id.location_icon, null, this);
        }
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        Context context = getApplicationContext();
        // Combines the register key from the session with the birthday text from the latest
        // submit.
        String registerKey = beginRegistration.getRegisterKey();
        return new BirthdayValidationLoader(context, registerKey, birthdayText);
    }

    @Override
    public final void onDestroy() {
        handler.destroy();
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object object) {
        LoaderResult<Boolean> result = (LoaderResult<Boolean>) object;
        // Destroying the loader lets the next submit create a new check with the current date
        // instead of redelivering this result.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        // The button is re-enabled up front for every outcome, errors included.
        nextButton.setEnabled(true);
        if ((result.getData() != null) && result.getData().booleanValue()) {
            // The password screen receives the same session Bundle under its own extra key.
            startActivity(new Intent(this, RegisterPasswordActivity.class)
                    .putExtra("jp.oblato.android.register.ui.RegisterPasswordActivity.EXTRA_REGISTRATION",
                            registrationSession));
        } else {
            if ((result.getException() != null)
                    && (result.getException() instanceof MixiApiResponseException)) {
                final ApiErrorResponse.ErrorParser parser = new ApiErrorResponse.ErrorParser(
                        result.getException().getMessage());
                if (parser.getStatusCode() == 400) {
                    nextButton.setEnabled(true);
                    String message = parser.getErrorMessage();
                    // Request code 1 has no case in onActivityResult, so closing the message only
                    // leaves the button enabled.
                    handler.post(() -> CommonDialogFragment.showMessage(this, 1, message));
                } else {
                    startActivity(RegisterVerificationErrorActivity.createIntent(RegisterBirthdayActivity.this));
                }
            } else {
                // The retry dialog uses request code 2, and its OK result restarts the loader in
                // onActivityResult.
                handler.post(() -> CommonDialogFragment.showRetry(this, 2));
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {}

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // The helper resumes only after fragments have resumed, and onPause pauses it before
        // calling super.
        handler.resume();
    }

    @Override
    public final void onPause() {
        handler.pause();
        super.onPause();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // RESULT_OK for request code 2 revalidates with the stored birthdayText, while result -2
        // re-enables the button. Other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2:
                        // initLoader creates a fresh loader here because onLoadFinished already
                        // destroyed the previous one.
                        LoaderManager.getInstance(this).initLoader(R.id.location_icon, null, this);
                        nextButton.setEnabled(false);
                        break;
                    default:
                        break;
                }
                break;
            case -2:
                nextButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRequestCancelled(int requestCode) {
        // Cancelling a dialog leaves the screen idle with the button enabled.
        nextButton.setEnabled(true);
    }
}
