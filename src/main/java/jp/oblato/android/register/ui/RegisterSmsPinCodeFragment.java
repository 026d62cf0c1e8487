package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;
import me.philio.pinentry.PinEntryView;
import textvalidation.SimpleTextWatcher;

/**
 * PIN page. The five digits of the SMS sent to the phone number are checked on the server; the
 * email page follows, or on the Twitter path the gender page.
 */
public class RegisterSmsPinCodeFragment extends RegisterPageFragment {
    static final int AUTH_PHONE_PIN_CODE_LOADER = R.id.loader_id_message_invite_thread;

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    PinEntryView pinEntryView;
    TextView errorText;
    Button submitButton;
    private SmsPinCodeResendListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_sms_pin_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener = new SmsPinCodeResendListener(this);
        ((TextView) view.findViewById(R.id.text_register_phone_number_pin_description)).setText(mManager.phoneNumber);
        errorText = view.findViewById(R.id.error_text);
        submitButton = view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(v -> submitPinCode());
        pinEntryView = view.findViewById(R.id.pin_entry);
        pinEntryView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Submit is enabled only once all five digits are entered; clearing the field
                // hides an earlier error.
                submitButton.setEnabled(text.length() == 5);
                if (text.length() == 5 || text.length() == 0) {
                    errorText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    void submitPinCode() {
        submitButton.setEnabled(false);
        listener.start(AUTH_PHONE_PIN_CODE_LOADER);
    }
}
