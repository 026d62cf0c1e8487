package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Locale;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.manager.RegisterManager;

/**
 * Birthday page. The picked date is sent with the register key and the password page follows.
 */
public class RegisterBirthdayFragment extends RegisterPageFragment implements ErrorRetryDialogFragment.Listener {
    static final int LOADER_ID_BIRTHDAY = R.id.location_icon;

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    Button nextButton;
    private DatePicker datePicker;
    /**
     * Set before the loader starts; the loader reads it when it is created.
     */
    String birthdayText;
    private RegisterBirthdayPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_birthday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new RegisterBirthdayPresenter(this);
        datePicker = view.findViewById(R.id.birthday);
        // The picker opens at 1 January 1980. Month 0 is January.
        if (savedInstanceState == null) {
            datePicker.updateDate(1980, 0, 1);
        }
        nextButton = view.findViewById(R.id.button_submit);
        nextButton.setOnClickListener(v -> submitBirthday());
    }

    /**
     * DatePicker months are 0-based, hence +1.
     */
    void submitBirthday() {
        birthdayText = String.format(Locale.ROOT, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                datePicker.getDayOfMonth());
        nextButton.setEnabled(false);
        presenter.start(LOADER_ID_BIRTHDAY);
    }

    /**
     * Retry of the network error dialog: sends the birthday again.
     */
    @Override
    public void onRetry() {
        submitBirthday();
    }

    @Override
    public void onDismissed() {
    }
}
