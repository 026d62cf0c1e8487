package home.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

public class ConfirmDialogFragment extends BaseFragment {
	public static final int DEFAULT_VALUE = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				requireContext());
		builder.setTitle(R.string.dialog_confirm_title);
		builder.setMessage(R.string.dialog_confirm_message);
		// The parent fragment must implement ActionObserver. Without one, tapping the button
		// throws.
		builder.setPositiveButton(
				R.string.act_home_rest_leave,
				(DialogInterface dialog,
						int which) -> {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								((ActionObserver) getParentFragment())
										.onTransferApiServer();
							}
						});
		// A null listener means the cancel button only dismisses the dialog.
		builder.setNegativeButton(
				R.string.dialog_cancel,
				null);
		return builder.create();
	}
}
