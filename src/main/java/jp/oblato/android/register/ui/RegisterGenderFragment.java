package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;

/**
 * Gender page, the first page after the link of the confirmation mail was opened. The invite key of
 * the link is checked on the server first; until then Next stays off. The chosen gender, or "u"
 * when skipped, is sent with the register key and the birthday page follows.
 */
public class RegisterGenderFragment extends RegisterPageFragment implements ErrorRetryDialogFragment.Listener {
    static final int LOADER_ID_REGISTRATION = R.id.location_pref_id;
    static final int LOADER_ID_VERIFY_EMAIL = R.id.loader_id_contact_list_mixi_nickname;

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    /**
     * "m", "f" or "o"; "u" when nothing was chosen or the page was skipped.
     */
    String gender = "u";
    Button nextButton;
    TextView skipText;
    private RadioGroup genderField;
    private RegisterGenderPresenter presenter;
    private RegisterGenderConfirmPresenter confirmPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_register_gender, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RegisterGenderPresenter(this);
        confirmPresenter = new RegisterGenderConfirmPresenter(this);
        nextButton = view.findViewById(R.id.next_button);
        skipText = view.findViewById(R.id.skipText);
        genderField = view.findViewById(R.id.genderForm);
        genderField.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1 && isEmailVerified() && skipText.isEnabled()) {
                nextButton.setEnabled(true);
            }
        });
        nextButton.setOnClickListener(v -> {
            int checked = genderField.getCheckedRadioButtonId();
            if (checked == R.id.radioMale) {
                gender = "m";
            } else if (checked == R.id.radioFemale) {
                gender = "f";
            } else if (checked == R.id.radioOther) {
                gender = "o";
            } else {
                gender = "u";
            }
            submitGender();
        });
        skipText.setOnClickListener(v -> {
            genderField.clearCheck();
            gender = "u";
            submitGender();
        });
        if (!isEmailVerified()) {
            verifyEmail();
        }
    }

    /**
     * True without an invite key, on the Twitter path, which has no confirmation mail.
     */
    boolean isEmailVerified() {
        return mManager.invite_key == null || mManager.email_verified;
    }

    void verifyEmail() {
        nextButton.setEnabled(false);
        skipText.setEnabled(false);
        confirmPresenter.start(LOADER_ID_VERIFY_EMAIL);
    }

    /**
     * Both controls stay off while the request runs, so it cannot be sent twice.
     */
    void submitGender() {
        nextButton.setEnabled(false);
        skipText.setEnabled(false);
        presenter.start(LOADER_ID_REGISTRATION);
    }

    /**
     * Retry of the network error dialog of the link check: checks the invite key again.
     */
    @Override
    public void onRetry() {
        verifyEmail();
    }

    /**
     * Without the link checked the registration cannot go on, so the screen closes.
     */
    @Override
    public void onDismissed() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
