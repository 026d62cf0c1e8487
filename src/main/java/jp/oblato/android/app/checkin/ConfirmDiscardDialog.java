/*
 * Builds the discard confirmation as an AlertDialog on the hosting activity. The positive button
 * finishes that activity, dropping the check-in being written; the negative button only closes the
 * dialog.
 */
package jp.oblato.android.app.checkin;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.oblato.R;

/**
 * 入力中のチェックインを破棄するかの確認ダイアログ。破棄を選ぶと画面を閉じる。
 */
public class ConfirmDiscardDialog extends DialogFragment {

    /**
     * Tag for adding this fragment, taken from the class's simple name.
     */
    public static final String TAG = ConfirmDiscardDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.compose_check_discard_confirm_title)
                .setMessage(R.string.compose_check_discard_confirm_message)
                .setPositiveButton(R.string.compose_check_discard_confirm_discard, (dialog, which) -> requireActivity().finish())
                .setNegativeButton(R.string.compose_check_discard_confirm_cancel, null)
                .create();
    }
}
