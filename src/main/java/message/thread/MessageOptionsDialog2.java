/*
 * Shows a two-item list dialog for one unsent message, which is read from the "preMessage"
 * argument. The chosen item comes back through handleDialogResult, because the click listener is
 * built with this fragment and the code 4. The handler looks up the timeline fragment by tag at
 * click time. If no fragment carries that tag, it does nothing.
 */
package message.thread;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.app.message.ui.MessageThreadFragment;
import jp.oblato.android.app.message.ui.entity.MixiPreMessageV2;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.shortcut.DialogClickListener;

/**
 * Options for a message not yet sent. Item 0 sends it again (retryPreMessage) and item 1 drops it
 * (cancelPreMessage), both on the timeline fragment found by its tag.
 */
public class MessageOptionsDialog2 extends BaseFragment {
    public static final int NO_ARGUMENT = 0;
    private MixiPreMessageV2 preMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = requireArguments();
        // Read in onCreate, so the arguments must hold a parcelable under "preMessage" before the
        // fragment is created; requireArguments throws if no bundle was set.
        preMessage = (MixiPreMessageV2) arguments.getParcelable("preMessage");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item 0 sends the message again, item 1 drops it (handleDialogResult).
        builder.setItems(new CharSequence[] {context.getString(R.string.retry), context.getString(android.R.string.cancel)},
                new DialogClickListener(this, 4));
        return builder.create();
    }

    /**
     * Any index other than 0 or 1 fails both checks, so the click is ignored.
     */
    public static void handleDialogResult(MessageOptionsDialog2 dialog, int which) {
        if (which == 0) {
            // The lookup runs on every click instead of being cached, so it finds whichever
            // timeline fragment the activity holds at that moment.
            final MessageThreadFragment fragment = (MessageThreadFragment) dialog.requireActivity().getSupportFragmentManager().findFragmentByTag("message_timeline_fragment");
            if (fragment != null) {
                fragment.retryPreMessage(dialog.preMessage);
            }
        }
        if (which == 1) {
            final MessageThreadFragment messageFragment = (MessageThreadFragment) dialog.requireActivity().getSupportFragmentManager().findFragmentByTag("message_timeline_fragment");
            if (messageFragment != null) {
                messageFragment.cancelPreMessage(dialog.preMessage);
            }
        }
    }
}
