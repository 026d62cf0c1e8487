package jp.oblato.android.register.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.oblato.android.R;
import jp.oblato.android.common.RegisterPageFragment;

/**
 * Shown when the server refuses a page's value with a status other than 400, for example when the
 * registration is no longer known. The registration cannot go on: the button closes the screen.
 */
public class RegisterVerificationErrorFragment extends RegisterPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_verification_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.button_retry).setOnClickListener(v -> requireActivity().finish());
    }
}
