/*
 * Builds the confirmation dialogs for diary composing from a DialogType carried in the fragment
 * arguments. newInstance stores the type's name; onCreateDialog maps it back with valueOf, loads
 * the title, message and button text from the type's resource ids, and asks the target fragment,
 * cast to ButtonListenerFactory, for a click listener for each button. Every factory call gets the
 * same type and callbacks, so telling the buttons apart is left to each listener's which argument.
 * The dialog is null when the arguments or the activity are absent.
 */
package jp.oblato.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;

public class DiaryComposeDialogFragment extends BaseFragment {

    public static final String LOG_TAG = DiaryComposeDialogFragment.class.getSimpleName();
    /**
     * Set by the caller after newInstance and passed on to the listener factory; it is not put in
     * the arguments bundle, so it is lost when the system recreates the fragment.
     */
    public ActionCallbacks listener;

    public interface ActionCallbacks {
        void onConfirmed();

        void onDismissed();
    }

    /**
     * Constructor arguments are string resource ids in the order title, message, positive,
     * neutral, negative; -1 means that button is left out.
     */
    public static enum DialogType {
        /**
         * With neutral set to -1, this dialog shows only a positive and a negative button, while
         * DIALOG_FINISH_CONFIRM shows all three.
         */
        DIALOG_CONFIRM_DRAFT_RECOVERY(R.string.diary_recovery_confirm_title,
                R.string.diary_recovery_confirm_message, R.string.diary_recovery_confirm_recover,
                -1, R.string.diary_recovery_confirm_discard),

        DIALOG_FINISH_CONFIRM(R.string.diary_discard_confirm_title,
                R.string.diary_discard_confirm_message, R.string.diary_discard_confirm_discard,
                R.string.diary_discard_confirm_save, R.string.diary_discard_confirm_cancel),

        DIALOG_DRAFT_RECOVERY_FAILED(R.string.diary_error_failed_to_load_draft,
                R.string.diary_discard_draft_confirm_message, R.string.diary_confirm_discard_draft, -1,
                R.string.diary_confirm_not_discard_draft);

        final int mDialogTitleId;

        final int mMessageId;

        final int mPositiveTextId;

        final int mNegativeTextId;

        private final int mNeutralTextId;

        /**
         * Set to true by the only constructor, so every type can be cancelled.
         */
        final boolean mIsCancelable;

        DialogType(int dialogTitle, int message, int positiveText, int neutralText, int negativeText) {
            mDialogTitleId = dialogTitle;
            mMessageId = message;
            mPositiveTextId = positiveText;
            mNeutralTextId = neutralText;
            mNegativeTextId = negativeText;
            mIsCancelable = true;
        }

        /**
         * Returns null when there is no context or the id is -1; onCreateDialog uses that null to
         * decide whether to add the neutral button.
         */
        public final String getNeutralText(Context context) {
            return ((context != null) && (mNeutralTextId != -1)) ? context.getString(mNeutralTextId) : null;
        }
    }

    public static interface ButtonListenerFactory {
        public DialogInterface.OnClickListener createClickListener(DialogType dialogType, ActionCallbacks listener);
    }

    /**
     * Stores the enum name under the key "type", which onCreateDialog reads back with
     * DialogType.valueOf.
     */
    public static final DiaryComposeDialogFragment newInstance(DialogType type) {
        DiaryComposeDialogFragment fragment = new DiaryComposeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        final Bundle bundle = getArguments();
        final Context context = getActivity();

        if ((bundle != null) && (context != null)) {

            DialogType type = DialogType.valueOf(bundle.getString("type"));

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle((context == null) ? null : context.getString(type.mDialogTitleId));
            builder.setMessage((context == null) ? null : context.getString(type.mMessageId));
            // This requires a target fragment set via setTargetFragment that implements
            // ButtonListenerFactory; otherwise the cast or the call throws.
            builder.setPositiveButton((context == null) ? null : context.getString(type.mPositiveTextId),
                    ((ButtonListenerFactory)getTargetFragment()).createClickListener(type, this.listener));
            // When the negative id is -1, the button text is null.
            builder.setNegativeButton(((context == null) || (type.mNegativeTextId == -1)) ? null : context
                            .getString(type.mNegativeTextId),
                    ((ButtonListenerFactory)getTargetFragment()).createClickListener(type, this.listener));
            // Only types with a neutral id get a third button; of the shown types, that is
            // DIALOG_FINISH_CONFIRM alone.
            if ((type.getNeutralText(getActivity()) != null)) {
                builder.setNeutralButton(type.getNeutralText(context),
                        ((ButtonListenerFactory)getTargetFragment()).createClickListener(type, this.listener));
            }
            builder.setCancelable(type.mIsCancelable);
            dialog = builder.create();
        }
        return dialog;
    }
}
