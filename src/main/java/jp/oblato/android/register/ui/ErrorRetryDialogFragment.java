/*
 * Error dialog fragment with a retry button that reports presses to a Listener. newInstance stores
 * the dialog type name and an optional message in the arguments, and onCreateDialog rebuilds the
 * type from that name to choose title, text and buttons. Retry calls onRetry, while the negative
 * button and cancelling both call onDismissed.
 */
package jp.oblato.android.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;

public class ErrorRetryDialogFragment extends BaseFragment {
    public static final String TAG;
    /**
     * Not stored in the arguments, so it has to be set on each instance; while it is null the
     * buttons just close the dialog.
     */
    public Listener listener;

    public interface Listener {
        void onDismissed();

        void onRetry();
    }

    public enum DialogType {
        DIALOG_TYPE_NETWORK_ERROR(R.string.retry_dialog_title, R.string.retry_dialog_positive_text, R.string.retry_dialog_negative_text, R.string.retry_dialog_message, true),
        DIALOG_TYPE_PARAMETER_ERROR(R.string.parameter_dialog_title, R.string.parameter_dialog_positive_text, R.string.parameter_dialog_negative_text, R.string.parameter_dialog_message, false);
        
        final int mDialogMessageId;
        final int mDialogNegativeButtonId;
        final int mDialogPositiveButtonId;
        final int mDialogTitleId;
        /**
         * Only the network error type shows a negative button.
         */
        final boolean mNeedNegativeButton;

        private DialogType(int dialogTitleId, int dialogPositiveButtonId, int dialogNegativeButtonId, int dialogMessageId, boolean needNegativeButton) {
            this.mDialogTitleId = dialogTitleId;
            this.mDialogPositiveButtonId = dialogPositiveButtonId;
            this.mDialogNegativeButtonId = dialogNegativeButtonId;
            this.mDialogMessageId = dialogMessageId;
            this.mNeedNegativeButton = needNegativeButton;
        }
    }

    static {
        TAG = ErrorRetryDialogFragment.class.getSimpleName();
    }

    /**
     * The enum name is stored instead of the enum, and onCreateDialog turns it back with valueOf,
     * so the two must stay in step when constants are renamed.
     */
    public static final ErrorRetryDialogFragment newInstance(DialogType type, String message) {
        ErrorRetryDialogFragment fragment = new ErrorRetryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        bundle.putString("message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        Activity activity = getActivity();
        // Without arguments or an attached activity no dialog is built and null is returned.
        if (arguments == null || activity == null) {
            return null;
        }
        DialogType dialogType = DialogType.valueOf(arguments.getString("type"));
        String message = arguments.getString("message");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(activity.getString(dialogType.mDialogTitleId));
        // A non-null message overrides the type's default text; for example
        // DIALOG_TYPE_PARAMETER_ERROR with a null message shows parameter_dialog_message and only
        // the positive button.
        if (message != null) {
            builder.setMessage(message);
        } else {
            builder.setMessage(dialogType.mDialogMessageId);
        }
        builder.setPositiveButton(dialogType.mDialogPositiveButtonId, (dialogInterface, which) -> {
            if (this.listener != null) {
                this.listener.onRetry();
            }
        });
        if (dialogType.mNeedNegativeButton) {
            builder.setNegativeButton(dialogType.mDialogNegativeButtonId, (dialogInterface, which) -> {
                if (this.listener != null) {
                    this.listener.onDismissed();
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Touching outside cancels the dialog, which goes through onCancel and reports
        // onDismissed, just as the negative button does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }
}
