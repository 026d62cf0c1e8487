/*
 * Runs the email page. A text watcher checks the typed address against Android's email pattern and
 * turns Next and the error text on or off. Next calls submitEmail, which hands the address to one
 * of two presenters. A new address goes to RegisterEmailPresenter, which sends it and stores it in
 * the manager on success; an address equal to the stored mManager.email goes to
 * RegisterEmailConfirmPresenter. Both presenters read emailField and nextButton straight from this
 * fragment, and their retry listeners call submitEmail again.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.util.Patterns;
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
import textvalidation.SimpleTextWatcher;

/**
 * Email page. The address is sent with the register key and the server mails the confirmation
 * link to it; the confirmation page follows. Sending the address already sent again asks for the
 * mail once more.
 */
public class RegisterEmailFragment extends RegisterPageFragment {
    /**
     * Both presenters start their loaders under this one id.
     */
    static final int LOADER_ID_EMAIL = R.id.location_note_edit_text;

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    EditText emailField;
    Button nextButton;
    private TextView errorText;
    private RegisterEmailPresenter presenter;
    private RegisterEmailConfirmPresenter confirmPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RegisterEmailPresenter(this);
        confirmPresenter = new RegisterEmailConfirmPresenter(this);
        errorText = view.findViewById(R.id.error_text);
        nextButton = view.findViewById(R.id.button_submit);
        nextButton.setOnClickListener(v -> submitEmail());
        emailField = view.findViewById(R.id.email);
        emailField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean valid = Patterns.EMAIL_ADDRESS.matcher(s).matches();
                nextButton.setEnabled(valid);
                // The error stays hidden on an empty field, so a cleared field shows no message,
                // though Next is off for it.
                errorText.setVisibility(valid || s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // The watcher is attached above, so setting the stored address here also runs it and
        // enables Next when that address is valid.
        if (mManager.email != null) {
            emailField.setText(mManager.email);
        }
    }

    /**
     * The address already sent goes to the confirm presenter, any other address to the presenter.
     */
    void submitEmail() {
        // Next goes off before the request; the new-address presenter turns it back on in its
        // onFinished.
        nextButton.setEnabled(false);
        // With no address stored yet, mManager.email is null, equals returns false, and the
        // new-address branch runs.
        if (emailField.getText().toString().equals(mManager.email)) {
            confirmPresenter.start(LOADER_ID_EMAIL);
        } else {
            presenter.start(LOADER_ID_EMAIL);
        }
    }
}
