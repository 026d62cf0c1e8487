package jp.oblato.android.register.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.preference.PreferenceManager;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.register.MixiWelcomeActivity;
import jp.oblato.android.authenticator.MixiAuthenticatorActivity;
import jp.oblato.android.common.ProgressDialogFragment;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;
import jp.oblato.android.util.PasswordValidator;
import textvalidation.SimpleTextWatcher;

/**
 * Password page, the last one. The password is sent with the register key, then the registration
 * is finished: the server creates the account and returns its first tokens, with which the sign-in
 * screen signs in. A successful sign-in opens the welcome screen.
 */
public class RegisterPasswordFragment extends RegisterPageFragment {
    static final int LOADER_VERIFY_EXISTING_PASSWORD = R.id.location_pref_baseline;
    static final int LOADER_START_REGISTER = R.id.loader_id_message_find_threads_history;
    static final int REQUEST_CODE_LOGIN = 6789;
    private static final String TAG = "RegisterPasswordFragment";

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    EditText passwordField;
    TextView errorText;
    Button nextButton;
    /**
     * The password as submitted; the sign-in after the registration uses it.
     */
    String password;
    private RegisterPasswordPresenter presenter;
    RegisterPasswordErrorPresenter errorPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_register_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RegisterPasswordPresenter(this);
        errorPresenter = new RegisterPasswordErrorPresenter(this);
        nextButton = view.findViewById(R.id.registerPasswordNext);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(v -> submitPassword());
        errorText = view.findViewById(R.id.pinErrorText);
        passwordField = view.findViewById(R.id.registerPasswdField);
        passwordField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows no message, but Next stays off.
                int error = PasswordValidator.validate(s.toString());
                nextButton.setEnabled(error == 0);
                if (error != 0) {
                    errorText.setText(error);
                }
                errorText.setVisibility(error != 0 && s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        ToggleButton togglePassword = view.findViewById(R.id.toggle_password);
        togglePassword.setOnCheckedChangeListener((button, checked) -> {
            // Changing the transformation method moves the cursor, so the selection is kept.
            int start = passwordField.getSelectionStart();
            int end = passwordField.getSelectionEnd();
            passwordField.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            passwordField.setSelection(start, end);
        });
    }

    void submitPassword() {
        password = passwordField.getText().toString();
        nextButton.setEnabled(false);
        presenter.start(LOADER_VERIFY_EXISTING_PASSWORD);
    }

    /**
     * The progress dialog cannot be cancelled while the account is created; the results of the
     * error presenter close it.
     */
    void showProgressAndRegister() {
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(null, getString(R.string.sending));
        dialog.setCancelable(false);
        dialog.show(getParentFragmentManager(), TAG);
        errorPresenter.start(LOADER_START_REGISTER);
    }

    /**
     * The address the sign-in uses: the one of this registration, or after a restart of the
     * process the one the email page saved.
     */
    String getEmail() {
        if (mManager.email != null) {
            return mManager.email;
        }
        return PreferenceManager.getDefaultSharedPreferences(requireContext().getApplicationContext())
                .getString("account_email", null);
    }

    void startSignIn(Intent intent) {
        intent.setClass(requireContext(), MixiAuthenticatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Only a successful sign-in goes on to the welcome screen and closes the registration.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            Intent welcome = new Intent(requireContext().getApplicationContext(), MixiWelcomeActivity.class);
            welcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(welcome);
            requireActivity().finish();
        }
    }
}
