/*
 * Runs the nickname page. A validating text watcher checks the text against nicknameValidator,
 * enables Next and shows the error text. Next calls checkNickname, which hands the check to
 * RegisterNicknamePresenter. That presenter reads nicknameField and re-enables nextButton, which
 * is why both fields are package-private. A nickname kept in the manager is put back into the
 * field when the view is created.
 */
package jp.oblato.android.register.ui;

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
import textvalidation.MaxLengthPredicate;
import textvalidation.TextPredicate;
import textvalidation.TextPredicates;
import textvalidation.ValidatingTextWatcher;

/**
 * Nickname page. The nickname is validated locally, then checked on the server with the register
 * key; once accepted the phone number page follows.
 */
public class RegisterNicknameFragment extends RegisterPageFragment {
    static final int LOADER_ID_CHECK_NICKNAME = R.id.location_note_layout;

    /**
     * The first rule rejects null text and text that is empty or only spaces once trimmed, such as
     * "   "; the second is a MaxLengthPredicate with 20, combined with it through allOf.
     */
    private static final TextPredicate nicknameValidator = TextPredicates.allOf(
            text -> text != null && text.toString().trim().length() > 0,
            new MaxLengthPredicate(20)
    );

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    Button nextButton;
    EditText nicknameField;
    private TextView errorText;
    private RegisterNicknamePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_register_nickname, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RegisterNicknamePresenter(this);
        nextButton = view.findViewById(R.id.nickname_next_button);
        nextButton.setOnClickListener(v -> checkNickname());
        errorText = view.findViewById(R.id.text_error);
        nicknameField = view.findViewById(R.id.input_nickname);
        nicknameField.addTextChangedListener(new ValidatingTextWatcher(nicknameValidator, null) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                nextButton.setEnabled(isValid());
                // As on the email page, an empty field shows no error, though Next stays off for
                // it.
                errorText.setVisibility(!isValid() && s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // The nickname already accepted, for example on the way back from the phone number page.
        if (mManager.nickname != null) {
            // setText also runs the watcher added above, so Next and the error text follow the
            // restored nickname.
            nicknameField.setText(mManager.nickname);
        }
        // Next is also set from the validator directly, so its state matches the text even when no
        // nickname was restored and setText never ran.
        nextButton.setEnabled(nicknameValidator.accepts(nicknameField.getText()));
    }

    /**
     * The button stays disabled while the check runs, so repeated taps cannot queue several checks.
     */
    void checkNickname() {
        nextButton.setEnabled(false);
        // RegisterNicknamePresenter turns Next back on in its onFinished.
        presenter.start(LOADER_ID_CHECK_NICKNAME);
    }
}
