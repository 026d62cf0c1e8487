/*
 * Shows a cancelable delete-confirmation dialog and reports a confirmed delete to the hosting
 * activity.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

public class ConfirmDialogFragment extends BaseFragment {
    public static final int CANCEL_ACTION = 0;

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.meta_name_photo);
        builder.setCancelable(true);
        builder.setMessage(R.string.delete_confirmation);
        // The host activity must implement ResultListener; otherwise the cast throws
        // ClassCastException when the delete button is pressed.
        builder.setPositiveButton(R.string.delete, (dialog, which) -> ((ResultListener) getActivity()).onConfirm());
        // Kind 0 makes the cancel button cancel the dialog rather than dismiss it, so onCancel
        // runs just as it does for a back press.
        builder.setNegativeButton(R.string.cancel, new DismissOrCancelListener(0));
        return builder.create();
    }

    public interface ResultListener {
        void onConfirm();
    }
}
