/*
 * Runs the SMS PIN step of registration: the user types the code sent to the phone number held in
 * the registration session Bundle, and a submit starts a PinCodeLoader with the session's register
 * key and the typed code. When the loader finishes it is destroyed, and the result picks the next
 * screen or an error display. Error dialogs go through taskQueue, which follows the activity's
 * resume, pause and destroy calls. A positive dialog result with request code 2 presses submit
 * again, so the same loader path runs once more.
 */
package jp.oblato.android.register.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import callback.ResultDispatcher;
import dialog.CommonDialogFragment;
import lifecycle.LifecycleHelper;
import task.ShowErrorTask;
import textvalidation.SimpleTextWatcher;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import signup.PinCodeLoader;
import app.api.loader.LoaderResult;

import me.philio.pinentry.PinEntryView;

public class RegisterSmsPinCodeActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>>, ResultDispatcher.Listener {

    public static final int INITIAL_STATE = 0;

    /**
     * One loader id links three places: the getLoader check in onCreate, initLoader in
     * restartPinLoader and destroyLoader in onLoadFinished.
     */
    private static final int AUTH_PHONE_PIN_CODE_LOADER = R.id.loader_id_message_invite_thread;
    private TextView errorText;
    private Button submitButton;
    @Inject
    private ToolbarHelper mToolBarHelper;

    /**
     * Comes from the previous step's intent and must be present, since onCreate reads the phone
     * number from it at once. It is also read in onCreateLoader and passed on unchanged to the
     * next screen.
     */
    private Bundle registrationSession;
    private final LifecycleHelper taskQueue = new LifecycleHelper();

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_ad_middle);

        Toolbar tool_bar = (Toolbar) findViewById(R.id.tool_bar);
        mToolBarHelper.setupToolbar(tool_bar, true, false);

        registrationSession = getIntent().getBundleExtra(
                "jp.oblato.android.register.ui.RegisterSmsPinCodeActivity.EXTRA_REGISTRATION_SESSION");
        errorText = (TextView) findViewById(R.id.error_text);
        submitButton = (Button) findViewById(R.id.button_submit);
        // Every submit goes through restartPinLoader, so the button is disabled and old error text
        // is hidden before the request starts.
        submitButton.setOnClickListener(v -> restartPinLoader(this));

        String phoneNumber = registrationSession.getString("KEY_PHONE_NUMBER");
        ((TextView) findViewById(R.id.text_register_phone_number_pin_description))
                .setText(getString(R.string.social_stream_activity_profile_update_format, phoneNumber));

        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        // The layout also holds the stream's native ad card (GoogleAdFeedRenderer sets it too); this step shows none.
        findViewById(R.id.card).setVisibility(View.GONE);

        final PinEntryView mPinEntryView =
                (PinEntryView) findViewById(R.id.pin_entry);

        mPinEntryView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public final void onTextChanged(CharSequence text, int start, int before, int count) {
                // the submit button is only enabled once all five digits are entered
                if (text.length() == 5) {
                    submitButton.setEnabled(true);
                    errorText.setVisibility(View.INVISIBLE);
                } else {
                    submitButton.setEnabled(false);
                    // A partial code leaves any shown error as it is; only clearing the field or
                    // reaching full length hides it. For example, after a 400 message, deleting
                    // one character keeps the message, while deleting all five hides it.
                    if (text.length() == 0) {
                        errorText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        Loader<LoaderResult<Boolean>> pinLoader =
                LoaderManager.getInstance(this).getLoader(AUTH_PHONE_PIN_CODE_LOADER);
        // A loader already exists here when the activity is recreated while a request is in
        // flight. initLoader then reattaches to that loader instead of creating a new one, and the
        // button stays disabled until it finishes.
        if (pinLoader != null) {
            restartPinLoader(this);
        }
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        taskQueue.resume();
    }

    @Override
    public final void onResult(final int requestCode, final int resultCode, final Bundle data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2: // retry the submission
                // performClick reruns restartPinLoader, so the retry sends whatever code is in the
                // field now.
                submitButton.performClick();
                break;
        }
    }

    @Override
    public final void onCancel(final int requestCode) {
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(final int id, final Bundle args) {
        MixiBeginRegistration beginRegistration =
                registrationSession.getParcelable("KEY_BEGIN_REGISTRATION");
        String registerKey = beginRegistration.getRegisterKey();
        PinEntryView mPinEntryView = (PinEntryView) findViewById(R.id.pin_entry);
        String pinCode = mPinEntryView.getText().toString();
        return new PinCodeLoader(0, this, registerKey, pinCode);
    }

    @Override
    public final void onLoadFinished(
            final Loader<LoaderResult<Boolean>> loader, final LoaderResult<Boolean> result) {
        // Destroying the loader makes the next initLoader build a new PinCodeLoader with the newly
        // typed code, instead of handing back this finished result again.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());

        submitButton.setEnabled(true);

        // Success needs a non-null true; both null and false go to the error branch.
        if (result.getData() != null && result.getData()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // Both targets get the same session Bundle, but under different extra keys, so each
            // key must match what its target activity reads.
            if (prefs.getBoolean("is_twitter_auth", false)) {
                Bundle argument = registrationSession;
                startActivity(new Intent(this, RegisterGenderActivity.class)
                        .putExtra("jp.oblato.android.register.ui.RegisterGenderActivity.EXTRA_REGISTRATION_SESSION",
                                argument));
            } else {
                Bundle argument = registrationSession;
                startActivity(new Intent(this, RegisterEmailActivity.class)
                        .putExtra("jp.oblato.android.register.ui.EXTRA_REGISTRATION", argument));
            }

        } else {
            Exception exception = result.getException();
            LifecycleHelper queue = taskQueue;
            // Only API response exceptions are parsed. A 400 status shows the parsed message
            // inline and also in a dialog. Any other status opens the verification error screen. A
            // missing exception, or one of any other type, gets the retry dialog.
            if (exception != null && result.getException() instanceof MixiApiResponseException) {
                ApiErrorResponse.ErrorParser errorResponse =
                        new ApiErrorResponse.ErrorParser(result.getException().getMessage());
                if (errorResponse.getStatusCode() == 400) {
                    String parsedErrorMessage = errorResponse.getErrorMessage();
                    errorText.setText(parsedErrorMessage);
                    errorText.setVisibility(View.VISIBLE);
                    queue.enqueue(new ShowErrorTask(2, this,
                            parsedErrorMessage), true);
                } else {
                    startActivity(RegisterVerificationErrorActivity.createIntent(this));
                }
            } else {
                queue.enqueue(() -> CommonDialogFragment.showRetry(this, 2), true);
            }
        }
    }

    @Override
    public final void onLoaderReset(final Loader<LoaderResult<Boolean>> loader) {
    }

    @Override
    protected final void onPause() {
        taskQueue.pause();
        super.onPause();
    }

    @Override
    protected final void onDestroy() {
        taskQueue.destroy();
        super.onDestroy();
    }

    /**
     * Disables the button and hides the error before initLoader, so no second submit can start
     * while the request runs.
     */
    public static void restartPinLoader(final RegisterSmsPinCodeActivity activity) {
        activity.submitButton.setEnabled(false);
        activity.errorText.setVisibility(View.INVISIBLE);
        LoaderManager.getInstance(activity).initLoader(AUTH_PHONE_PIN_CODE_LOADER, null, activity);
    }

    /**
     * Package-level static accessors that hand the views out to other code in this package.
     */
    static TextView getErrorText(final RegisterSmsPinCodeActivity activity) {
        return activity.errorText;
    }

    static Button getSubmitButton(final RegisterSmsPinCodeActivity activity) {
        return activity.submitButton;
    }
}
