/*
 * Builds a two-button confirmation alert and passes a positive choice on to an optional Listener.
 * onCreateDialog wires each button to a DialogClickListener that is built with this fragment and a
 * small integer. notifyConfirm reaches a listener only after setListener has stored one.
 */
package dialog2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.shortcut.DialogClickListener;

public class ConfirmDialog extends BaseFragment {

	/**
	 * 確定した時の通知を受け取るIF.
	 */
	public interface Listener {
		void onConfirm();
	}

	/**
	 * Set only through setListener and stays null until then.
	 */
	private Listener listener;

	// リスナーには何も通知しない
	public static void cancelConfirm(ConfirmDialog dialog) {
		Listener listener = dialog.listener;
	}

	public static void notifyConfirm(ConfirmDialog dialog) {
		Listener listener = dialog.listener;
		// A null listener is skipped silently, so a confirmation that arrives before setListener
		// has no effect.
		if (listener != null) {
			listener.onConfirm();
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Uses requireActivity, so the dialog can only be built while the fragment is attached.
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setTitle(R.string.compose_check_discard_confirm_title);
		builder.setMessage(R.string.compose_check_discard_confirm_message);

		builder.setPositiveButton(R.string.compose_check_discard_confirm_discard, new DialogClickListener(this, 3));
		builder.setNegativeButton(R.string.compose_check_discard_confirm_cancel, new app.dialog.DialogClickListener(this, 5));
		return builder.create();
	}

	public final void setListener(Listener listener) {
		this.listener = listener;
	}

}
