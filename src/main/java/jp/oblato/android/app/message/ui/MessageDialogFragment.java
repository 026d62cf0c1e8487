/*
 * Shows a confirmation dialog for deleting or leaving a message thread, with text chosen by the
 * DialogType named in the fragment's "type" argument. The positive button passes the click to a
 * DialogClickListener along with this fragment and the type. The negative button has no listener
 * and only dismisses the dialog.
 */
package jp.oblato.android.app.message.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import javax.inject.Inject;

import app.community.bbs.DialogClickListener;

import app.message.thread.MessageTimelineManager;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

public class MessageDialogFragment extends BaseFragment {

    public static final int DEFAULT_VALUE = 0;


    @Inject
    private MessageTimelineManager mTimelineManager;

    /**
     * Forwards the dialog type to the fragment's injected timeline manager, so that field must be
     * populated before this call.
     */
    public static void handleDialogAction(MessageDialogFragment fragment, DialogType dialogType) {
        LoaderManager.getInstance(fragment);
        fragment.mTimelineManager.showDialog(dialogType);
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle argument = requireArguments();
        final FragmentActivity activity = requireActivity();
        // The argument must be the exact name of a constant, such as "DIALOG_TYPE_DELETE_THREAD";
        // valueOf throws when the name is unknown or missing.
        final DialogType dialogType = DialogType.valueOf(
                argument.getString("type"));
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(dialogType.getMessageId());
        builder.setPositiveButton(dialogType.getPositiveButtonId(),
                new DialogClickListener(1, this, dialogType));
        builder.setNegativeButton(dialogType.getNegativeButtonId(), null);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public enum DialogType {
        DIALOG_TYPE_DELETE_THREAD(
                R.string.message_thread_delete_message,
                R.string.dialog_ok),
        DIALOG_TYPE_LEAVE_THREAD(
                R.string.message_thread_leave_message,
                R.string.message_button_exclude);

        private final int mNegativeButtonId;
        private final int mPositiveButtonId;
        private final int mMessageId;

        DialogType(int messageId, int positiveButtonId) {
            this.mMessageId = messageId;
            this.mPositiveButtonId = positiveButtonId;
            // Every type shares the same cancel label, so only the message and the positive label
            // differ between types.
            this.mNegativeButtonId = R.string.dialog_cancel;
        }

        public final int getMessageId() {
            return mMessageId;
        }

        public final int getPositiveButtonId() {
            return mPositiveButtonId;
        }

        public final int getNegativeButtonId() {
            return mNegativeButtonId;
        }
    }
}
