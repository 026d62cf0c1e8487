/*
 * Confirmation page that shows the email address kept in RegisterManager and a button that asks
 * the server to mail the link again. A click disables the button and starts the resend loader
 * through ConfirmEmailFragmentCallback. That callback enables the button again when the request
 * ends and shows refusals or network failures as dialogs.
 */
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

/**
 * Confirmation page. It shows the address the link was mailed to; the registration goes on when
 * the link is opened. The button asks for the mail again.
 */
public class ConfirmEmailFragment extends RegisterPageFragment {
    /**
     * Loader id under which the resend request runs; resendConfirmation starts the callback with
     * it.
     */
    static final int LOADER_ID_RESEND = R.id.loader_id_contact_list_mixi_nickname;

    @Inject
    RegisterHelper mHelper;
    @Inject
    RegisterManager mManager;

    Button submitButton;
    private ConfirmEmailFragmentCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // resendConfirmation uses this callback and submitButton, so it may run only after the
        // view has been created.
        callback = new ConfirmEmailFragmentCallback(this);
        ((TextView) view.findViewById(R.id.email)).setText(mManager.email);
        submitButton = view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(v -> resendConfirmation());
    }

    void resendConfirmation() {
        submitButton.setEnabled(false);
        callback.start(LOADER_ID_RESEND);
    }
}
