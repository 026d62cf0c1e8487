/*
 * Shows a dialog titled with a person's display name. show() puts the person into the arguments so
 * the dialog can be recreated, and onCreateDialog reads it back from there. The send button opens
 * MessageComposeActivity with ACTION_SENDTO and the person under "person"; cancel only closes the
 * dialog.
 */
package jp.oblato.android.app.profile.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import jp.oblato.android.R;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.entity.MixiPerson;

/**
 * ある人へのメッセージ送信の確認ダイアログ. 送信を選ぶとメッセージ作成画面をその人宛てで開く.
 */
public class SendMessageDialogFragment extends DialogFragment {

    public static void show(final FragmentManager fragmentManager, final String tag, final MixiPerson person) {
        // A dialog already shown under this tag is kept rather than stacked.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        final Bundle args = new Bundle();
        // The person must not be null, because onCreateDialog reads its display name without a
        // check.
        args.putParcelable("person", person);
        final SendMessageDialogFragment fragment = new SendMessageDialogFragment();
        fragment.setArguments(args);
        fragment.show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Read back from the arguments rather than a field, so a recreated dialog still has its
        // person.
        final MixiPerson person = requireArguments().getParcelable("person");
        return new AlertDialog.Builder(requireContext())
                .setTitle(person.getDisplayName())
                .setPositiveButton(R.string.message_button_send, (dialog, which) -> {
                    // Same as the introduction screen's send button: the compose screen addressed to the person.
                    final Intent intent = new Intent(requireContext(), MessageComposeActivity.class);
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.putExtra("person", person);
                    startActivity(intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
