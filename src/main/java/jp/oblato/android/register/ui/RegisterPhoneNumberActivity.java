/*
 * Registration step for the phone number. Each change in the field is parsed with libphonenumber
 * against the selected country's ISO code, and next is enabled only for a valid number. Tapping
 * next starts a loader, with this activity as its callbacks, that checks the number against the
 * begin-registration key. On a true result the number is added to the shared registration Bundle
 * and the SMS PIN screen opens. The country starts from the registration info and can be replaced
 * from the country list, the Play services phone number hint may prefill the field, and deferred
 * error display goes through a LifecycleHelper driven by the lifecycle overrides.
 */
package jp.oblato.android.register.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import dialog.AlertDialogFragment.ActivityResultCallback;
import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.entity.MixiBeginRegistration;
import jp.oblato.api.entity.MixiCountry;
import jp.oblato.api.exception.MixiApiResponseException;
import lifecycle.LifecycleHelper;
import app.api.loader.LoaderResult;
import phone.VerifyPhoneNumberLoader;

/**
 * Serves as the callbacks for its single verification loader, so the loader methods below belong
 * to the activity itself.
 */
public class RegisterPhoneNumberActivity extends BaseActivity implements ActivityResultCallback,
        LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    public static final int defaultValue = 0;
    @Inject
    private jp.oblato.android.common.helper.ToolbarHelper mToolBarHelper;

    /**
     * 登録開始時に受け取った登録情報
     */
    private MixiBeginRegistration registration;

    /**
     * Bundle from the previous step; this screen adds KEY_PHONE_NUMBER to it and forwards the same
     * object to the SMS PIN screen.
     */
    private Bundle registrationBundle;

    private EditText phoneNumberField;
    private TextView countryNameText;
    private TextView errorText;
    private Button nextButton;
    /**
     * Selected country. Its code drives both local validation and the server check, and a country
     * list result replaces it.
     */
    private MixiCountry country;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<IntentSenderRequest> phoneHintLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> onPhoneHintResult(this, result));
    private final LifecycleHelper lifecycleHelper = new LifecycleHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_number);

        final Toolbar toolbar = this.findViewById(R.id.toolbar);
        mToolBarHelper.setupToolbar(toolbar, true, false);

        // Precondition: the launcher must supply a Bundle under this key, holding a
        // begin-registration entity whose register info has a country.
        registrationBundle = getIntent()
                .getParcelableExtra("jp.oblato.android.register.ui.RegisterNicknameActivity.EXTRA_REGISTRATION_SESSION");
        registration = registrationBundle.getParcelable("KEY_BEGIN_REGISTRATION");
        country = registration.getRegisterInfo().getCountry();

        phoneNumberField = findViewById(R.id.input_phone_number);
        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The country field is read at each change, but choosing a new country does not
                // revalidate until the text changes again.
                RegisterPhoneNumberActivity.validatePhoneNumber(RegisterPhoneNumberActivity.this, s, country);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nextButton = findViewById(R.id.register_phone_number_next);
        nextButton.setOnClickListener(view -> startRegistrationCheck(this));

        countryNameText = findViewById(R.id.edit_country);
        countryNameText.setText(this.country.getName());
        countryNameText.setOnClickListener(v -> openCountryList(this));

        errorText = this.findViewById(R.id.phone_number_validation_error);

        // 電話番号の検証処理を行っていたら完了まで待つ
        if (LoaderManager.getInstance(this).getLoader(LOADER_VERIFY_PHONE_NUMBER) != null) {
            // Reattaches a phone check that outlived a recreation, keeping next disabled until it
            // reports.
            LoaderManager.getInstance(this).initLoader(LOADER_VERIFY_PHONE_NUMBER, null, this);
            nextButton.setEnabled(false);
        }

        GetPhoneNumberHintIntentRequest request = GetPhoneNumberHintIntentRequest.builder()
                .build();

        // The hint is requested on every onCreate, recreations included; a failure to get the hint
        // intent is ignored and the user simply types the number.
        Identity.getSignInClient(this)
                .getPhoneNumberHintIntent(request)
                .addOnSuccessListener(pendingIntent -> launchPhoneHint(this, pendingIntent))
                .addOnFailureListener(exception -> {
                });
    }

    /**
     * Loader id for the phone number check, also used in onCreate to detect a check still in
     * progress.
     */
    private static final int LOADER_VERIFY_PHONE_NUMBER = R.id.location_pref_error_message;

    @Override
    public Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Reads the field text and country code at creation time; args are not used.
        return new VerifyPhoneNumberLoader(RegisterPhoneNumberActivity.this,
                this.registration.getRegisterKey(), phoneNumberField.getText().toString(), country.getCode());
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result) {
        // Destroyed immediately so a recreated activity does not find it in onCreate and get the
        // result again, which would reopen the PIN screen.
        LoaderManager.getInstance(RegisterPhoneNumberActivity.this).destroyLoader(loader.getId());
        // Re-enabled before the outcome is checked; the fallback runnable disables it again.
        this.nextButton.setEnabled(true);

        // 成功時
        if (result.getData() != null && result.getData()) {
            // チェック通過後に電話番号をいれて次画面に渡す
            registrationBundle.putString("KEY_PHONE_NUMBER", this.phoneNumberField.getText().toString());
            Bundle bundle = registrationBundle;
            Intent intent = new Intent(RegisterPhoneNumberActivity.this, RegisterSmsPinCodeActivity.class);
            intent.putExtra("jp.oblato.android.register.ui.RegisterSmsPinCodeActivity.EXTRA_REGISTRATION_SESSION",
                    bundle);
            startActivity(intent);
        } else if (result.getException() != null && result.getException() instanceof MixiApiResponseException) {
            ApiErrorResponse.ErrorParser error = new ApiErrorResponse.ErrorParser(
                    result.getException().getMessage());
            // On 400 the server message is set at once, and the same update is also queued on
            // lifecycleHelper with the flag true.
            if (error.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                errorText.setText(error.getMessage());
                errorText.setVisibility(View.VISIBLE);
                final ApiErrorResponse.ErrorParser parser = error;
                lifecycleHelper.enqueue(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setText(parser.getMessage());
                        errorText.setVisibility(View.VISIBLE);
                    }
                }, true);
            } else {
                //それ以外
                startActivity(RegisterVerificationErrorActivity.createIntent(RegisterPhoneNumberActivity.this));
            }
        } else {
            // False data or a non-API exception: next is disabled, the field tinted dark and the
            // fixed phone number error shown.
            lifecycleHelper.enqueue(new Runnable() {
                @Override
                public void run() {
                    errorText.setVisibility(View.INVISIBLE);
                    nextButton.setEnabled(false);
                    phoneNumberField.getBackground()
                            .setColorFilter(ContextCompat.getColor(
                                    RegisterPhoneNumberActivity.this, R.color.color_na_dark),
                                    PorterDuff.Mode.SRC_ATOP);
                    errorText.setText(R.string.register_phone_number_error);
                    errorText.setVisibility(View.VISIBLE);
                }
            }, true);
        }

    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country list returns the choice under select_country; only OK results replace it and
        // update the label.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == RESULT_OK) {
            this.country = data.getParcelableExtra("select_country");
            countryNameText.setText(country.getName());
        }
    }

    private static final int REQUEST_CODE_COUNTRY = 101;

    @Override
    public void onDialogButtonClick(int requestCode, int resultCode, Bundle data) {
        // Non-OK results are ignored; only dialog request 2 restarts the check.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            // 電話番号の検証をやり直す
            LoaderManager.getInstance(RegisterPhoneNumberActivity.this)
                    .initLoader(LOADER_VERIFY_PHONE_NUMBER, data, this);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onDialogCancel(int requestCode) {
    }

    /**
     * Static validator shared by the TextWatcher. A parse failure or an empty country code counts
     * as invalid. For example, empty text is invalid, but the empty branch keeps the error hidden
     * and the normal tint; non-empty invalid text only switches to the light tint and leaves the
     * error's visibility as it was.
     */
    static void validatePhoneNumber(
            RegisterPhoneNumberActivity activity, final CharSequence s, final MixiCountry country) {
        final String phoneNumber = s.toString();
        // 国籍コードを使い、正しい国番号および電話番号であるかを検証する
        final String countryIso = country.getCode();
        final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

        boolean validationResult = false;
        // 検証対象の電話番号を解析して検証
        if (util != null && phoneNumber != null && countryIso != null && !countryIso.isEmpty()) {
            try {
                validationResult = util.isValidNumber(util.parse(phoneNumber, countryIso));
            } catch (NumberParseException e) {
                validationResult = false;
            }
        }

        // エラーの有無を設定
        if (validationResult) {
            activity.nextButton.setEnabled(true);
            activity.errorText.setVisibility(View.INVISIBLE);
            activity.phoneNumberField.getBackground()
                    .setColorFilter(activity.getResources().getColor(R.color.color_business01_100),
                            PorterDuff.Mode.SRC_ATOP);
        } else {
            activity.nextButton.setEnabled(false);
            if (s.toString().isEmpty()) {
                activity.errorText.setVisibility(View.INVISIBLE);
                activity.phoneNumberField.getBackground()
                        .setColorFilter(ContextCompat.getColor(activity, R.color.color_business01_100),
                                PorterDuff.Mode.SRC_ATOP);
            } else {
                activity.phoneNumberField.getBackground()
                        .setColorFilter(ContextCompat.getColor(activity, R.color.color_na_light),
                                PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Passes the current country as the list's default; the choice comes back through
     * onActivityResult under REQUEST_CODE_COUNTRY.
     */
    public static void openCountryList(RegisterPhoneNumberActivity activity) {
        Intent i = new Intent(activity, RegisterCountryListActivity.class);
        i.putExtra("jp.oblato.android.register.ui.RegisterCountryListActivity.EXTRA_DEFAULT_COUNTRY",
                activity.country);
        activity.startActivityForResult(i, REQUEST_CODE_COUNTRY);
    }

    /**
     * Wraps the hint PendingIntent's IntentSender in a request for phoneHintLauncher; any
     * exception while launching goes to Crashlytics instead of crashing the screen.
     */
    public static void launchPhoneHint(RegisterPhoneNumberActivity activity, PendingIntent pendingIntent) {
        try {
            IntentSender sender = pendingIntent.getIntentSender();
            activity.phoneHintLauncher.launch(
                    new IntentSenderRequest.Builder(sender).build());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Pulls the picked number from the result data and sets it in the field, which runs
     * validatePhoneNumber through the TextWatcher. An ApiException with the RESULT_CANCELED status
     * is not reported; any other goes to Crashlytics.
     */
    public static void onPhoneHintResult(RegisterPhoneNumberActivity activity, ActivityResult result) {
        if (result != null) {
            try {
                String phoneNumber = Identity.getSignInClient(activity.getApplicationContext())
                        .getPhoneNumberFromIntent(result.getData());
                activity.phoneNumberField.setText(phoneNumber);
            } catch (ApiException e) {
                if (e.getStatusCode() != Status.RESULT_CANCELED.getStatusCode()) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Hides the old error and disables next until onLoadFinished. initLoader reuses a loader still
     * registered under the same id.
     */
    public static void startRegistrationCheck(RegisterPhoneNumberActivity activity) {
        activity.nextButton.setEnabled(false);
        activity.errorText.setVisibility(View.INVISIBLE);
        LoaderManager.getInstance(activity).initLoader(LOADER_VERIFY_PHONE_NUMBER, null, activity);
    }

    /**
     * Package-level accessor for the currently selected country.
     */
    static MixiCountry getCountry2(RegisterPhoneNumberActivity activity){
        return activity.country;
    }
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
        // Resumed after super.onResumeFragments so queued error updates run only once the
        // fragments are resumed.
        lifecycleHelper.resume();
    }
}
