/*
 * Builds a confirmation alert whose positive button hands the choice to DialogClickListener and
 * whose cancel button only closes the dialog.
 */
package home.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.shortcut.DialogClickListener;

public class ConfirmDialogFragment extends BaseFragment {
	public static final int DEFAULT_VALUE = 0;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// requireContext throws if the fragment is not attached, so the dialog can only be built
		// while it is attached.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				requireContext());
		builder.setTitle(R.string.dialog_confirm_title);
		builder.setMessage(R.string.dialog_confirm_message);
		// Confirm opens the fixed link of DialogClickListener's type 2, which is written for this dialog.
		builder.setPositiveButton(
				R.string.act_home_rest_leave,
				new DialogClickListener(this, 2));
		// A null listener means this button just dismisses the dialog.
		builder.setNegativeButton(
				R.string.dialog_cancel,
				null);
		return builder.create();
	}
}
