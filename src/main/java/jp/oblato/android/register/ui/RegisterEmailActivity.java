/*
 * Collects the e-mail address during registration. The field suggests device account names that
 * look like addresses, and each edit is checked against a pattern that enables the next button and
 * tints the field. Next hides the keyboard and starts a loader that sends the address with the
 * register key. On success the returned address is saved to default shared preferences and the
 * session, and the session goes on to the confirmation screen. On failure, a 400 shows the API
 * message, other API errors open the verification-error screen, and anything else offers a retry.
 */
package jp.oblato.android.register.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import javax.inject.Inject;

import dialog.CommonDialogFragment;
import dialog.DialogHelper.ActivityResultCallback;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.KeyboardUtils;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.exception.MixiApiResponseException;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;
import registration.UserBeginRegisterLoader;

public class RegisterEmailActivity extends BaseActivity implements TextWatcher,
        LoaderManager.LoaderCallbacks, ActivityResultCallback {

    public static final int NO_RESULT;

    static {
        NO_RESULT = 0;
    }

    @Inject
    private ToolbarHelper mToolBarHelper;

    private final LifecycleHelper handler = new LifecycleHelper();

    private TextView emailErrorView;

    private AutoCompleteTextView emailField;

    private Button nextButton;

    /**
     * Received from the caller and passed on to the confirmation screen, gaining KEY_EMAIL on
     * success. It must already hold KEY_BEGIN_REGISTRATION.
     */
    private Bundle registrationSession;

    private AccountManager accountManager;

    /**
     * Disables the button and hides the error view before the request starts. initLoader reuses a
     * live loader with this id, so repeated taps cannot start parallel requests.
     */
    public static void submitEmail(RegisterEmailActivity activity) {
        KeyboardUtils.hideKeyboard(activity);
        activity.nextButton.setEnabled(false);
        activity.emailErrorView.setVisibility(View.INVISIBLE);
        LoaderManager.getInstance(activity).initLoader(R.id.location_note_edit_text, null, activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_visitor_list_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.unlabeled);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        emailField = (AutoCompleteTextView) findViewById(R.id.enquete_title);
        // Each edit revalidates the whole text through onTextChanged.
        emailField.addTextChangedListener(this);

        populateEmailAddress();

        nextButton = (Button) findViewById(R.id.enquete_answer_button);
        nextButton.setOnClickListener(v -> submitEmail(this));

        emailErrorView = (TextView) findViewById(R.id.endToStart);
        registrationSession = getIntent().getBundleExtra("jp.oblato.android.register.ui.EXTRA_REGISTRATION");

        // Reconnect to a request that is still running
        Loader loader = LoaderManager.getInstance(this).getLoader(R.id.location_note_edit_text);
        if (loader != null) {
            // The button stays disabled while a reattached request is pending.
            nextButton.setEnabled(false);
            LoaderManager.getInstance(this).initLoader(R.id.location_note_edit_text, null, this);
        }
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // The address goes into the loader's Bundle under arg_email, the same key onLoadFinished
        // looks for in the result extras.
        Bundle loaderArg = new Bundle();
        String address = emailField.getText().toString();
        loaderArg.putString("arg_email", address);

        MixiBeginRegistration beginRegistrationHolder = registrationSession
                .getParcelable("KEY_BEGIN_REGISTRATION");
        return new UserBeginRegisterLoader(getApplicationContext(),
                loaderArg,
                beginRegistrationHolder.getRegisterKey(),
                address,
                1);
    }

    @Override
    public final void onDestroy() {
        handler.destroy();
        super.onDestroy();
    }

    @Override
    public final void onLoadFinished(Loader loader, Object object) {
        LoaderResult<Boolean> result = (LoaderResult<Boolean>) object;
        // Destroying the loader makes the next submit read the field again instead of redelivering
        // this result.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        // The button is re-enabled for every outcome, success or failure.
        nextButton.setEnabled(true);
        if ((result.getData() != null) && result.getData().booleanValue()) {
            // The preference and session are updated only when the result extras carry a non-empty
            // arg_email. Otherwise the session keeps any earlier KEY_EMAIL.
            if ((result.getExtras() != null)
                    && !TextUtils.isEmpty(result.getExtras().getString(
                            "arg_email"))) {

                String newEmail = result.getExtras().getString(
                            "arg_email");

                final SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                // apply updates the in-memory preferences at once but writes to disk
                // asynchronously.
                prefs.edit().putString("account_email", newEmail)

                        .apply();
                // The confirmation screen displays this KEY_EMAIL value.
                registrationSession.putString("KEY_EMAIL", newEmail);
            }
            startActivity(new Intent(this, ConfirmEmailActivity.class).putExtra(
                    "jp.oblato.android.register.ui.ConfirmEmailActivity.EXTRA_REGISTRATION_SESSION",
                    registrationSession));
        } else {
            if ((result.getException() != null)
                    && (result.getException() instanceof MixiApiResponseException)) {
                final ApiErrorResponse.ErrorParser parser = new ApiErrorResponse.ErrorParser(
                        result.getException().getMessage());
                if (parser.getStatusCode() == 400) {
                    String message = parser.getErrorMessage();
                    // A 400 keeps the user on this screen. Request code 1 has no case in
                    // onActivityResult, so closing the message does nothing further.
                    handler.enqueue(() -> CommonDialogFragment.showMessage(this, 1, message), true);
                } else {
                    startActivity(RegisterVerificationErrorActivity.createIntent(RegisterEmailActivity.this));
                }
            } else {
                // The retry dialog's request code 2 restarts the loader from onActivityResult.
                handler.enqueue(() -> CommonDialogFragment.showRetry(this, 2), true);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {}

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        handler.resume();
    }

    @Override
    public final void onPause() {
        handler.pause();
        super.onPause();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence source, int start, int before, int count) {
        validateEmail(source);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    private void validateEmail(CharSequence source) {
        String address = source.toString();
        boolean validateSuccess = false;
        if (address != null) {
            Pattern pattern = Pattern.compile("^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
            validateSuccess = pattern.matcher(address).matches();
        }
        if (validateSuccess) {
            nextButton.setEnabled(true);
            emailErrorView.setVisibility(View.INVISIBLE);
            emailField.getBackground()
                    .setColorFilter(getResources().getColor(R.color.app_brand_primary),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            nextButton.setEnabled(false);
            if (source.toString().isEmpty()) {
                emailErrorView.setVisibility(View.INVISIBLE);
                emailField.getBackground().setColorFilter(
                        getResources().getColor(R.color.app_brand_primary),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                emailField.getBackground().setColorFilter(
                        getResources().getColor(R.color.register_email_invalid_tint),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    // Offers the e-mail addresses of the device accounts as suggestions
    private void populateEmailAddress() {
        accountManager = AccountManager.get(getApplicationContext());

        // Only account names matching the same address pattern are offered. The HashSet drops
        // duplicate names across accounts, so the suggestion order is not defined.
        Set<String> emailAddressSet = new HashSet<String>();

        for (Account account : accountManager.getAccounts()) {
            if ((account != null)
                    && (account.name != null)
                    && Pattern.compile("^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE)
                            .matcher(account.name).matches()) {
                emailAddressSet.add(account.name);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,
                emailAddressSet.toArray(new String[0]));
        emailField.setAdapter(adapter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // RESULT_OK from the retry dialog restarts the loader, passing data as args, which
        // onCreateLoader does not read. Result -2 revalidates the current text to restore the
        // button state.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2:
                        LoaderManager
                                .getInstance(this)
                                .initLoader(R.id.location_note_edit_text,
                                        data,
                                        this);
                        nextButton.setEnabled(false);
                        break;
                    default:
                        break;
                }
                break;
            case -2:
                CharSequence source = emailField.getText();
                validateEmail(source);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRequestCancelled(int requestCode) {
        // Revalidates the current text so the button and tint match the field after a dialog is
        // cancelled.
        CharSequence source = emailField.getText();
        validateEmail(source);
    }
}
