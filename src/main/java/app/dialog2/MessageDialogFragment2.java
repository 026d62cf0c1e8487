package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import community.ui.DialogClickDispatcher;

/**
 * One message and an OK button. With finishOnCancel set, OK also finishes the host activity
 * (DialogClickDispatcher's default branch).
 */
public class MessageDialogFragment2 extends DialogFragment {

    public static MessageDialogFragment2 newInstance(int messageResId, boolean finishOnCancel) {
        Bundle args = new Bundle();
        args.putInt("message", messageResId);
        args.putBoolean("finishOnCancel", finishOnCancel);
        MessageDialogFragment2 fragment = new MessageDialogFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getInt("message"))
                .setPositiveButton(android.R.string.ok, new DialogClickDispatcher(this, 5))
                .create();
    }
}
