package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;
import jp.oblato.api.entity.MixiCountry;

/**
 * Phone number page. The number is sent with the country code; the server then sends the PIN by
 * SMS and the PIN page follows. Sending the number already sent again asks for a new SMS.
 */
public class RegisterPhoneNumberFragment extends RegisterPageFragment {
    static final int LOADER_VERIFY_PHONE_NUMBER = R.id.location_pref_error_message;
    private static final int REQUEST_CODE_COUNTRY = 101;

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    EditText phoneNumberField;
    Button nextButton;
    TextView errorText;
    private TextView countryNameText;
    /**
     * The country of the registration info until one is chosen from the country list.
     */
    MixiCountry country;
    private PhoneNumberSubmitListener submitListener;
    private PhoneNumberResendListener resendListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_register_phone_number, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitListener = new PhoneNumberSubmitListener(this);
        resendListener = new PhoneNumberResendListener(this);
        if (country == null && mManager.registration != null) {
            country = mManager.registration.getRegisterInfo().getCountry();
        }
        phoneNumberField = view.findViewById(R.id.input_phone_number);
        if (mManager.phoneNumber != null) {
            phoneNumberField.setText(mManager.phoneNumber);
        }
        nextButton = view.findViewById(R.id.register_phone_number_next);
        nextButton.setOnClickListener(v -> submitPhoneNumber());
        errorText = view.findViewById(R.id.phone_number_validation_error);
        countryNameText = view.findViewById(R.id.edit_country);
        if (country != null) {
            countryNameText.setText(country.getName());
        }
        countryNameText.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), RegisterCountryListActivity.class)
                .putExtra("jp.oblato.android.register.ui.RegisterCountryListActivity.EXTRA_DEFAULT_COUNTRY", country),
                REQUEST_CODE_COUNTRY));
    }

    /**
     * The button is disabled and a stale error hidden before the request. The number already sent
     * goes to the resend listener, any other number to the submit listener.
     */
    void submitPhoneNumber() {
        nextButton.setEnabled(false);
        errorText.setVisibility(View.INVISIBLE);
        if (phoneNumberField.getText().toString().equals(mManager.phoneNumber)) {
            resendListener.start(LOADER_VERIFY_PHONE_NUMBER);
        } else {
            submitListener.start(LOADER_VERIFY_PHONE_NUMBER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == Activity.RESULT_OK) {
            country = data.getParcelableExtra("select_country");
            countryNameText.setText(country.getName());
        }
    }
}
