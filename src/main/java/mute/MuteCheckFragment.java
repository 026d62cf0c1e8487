/*
 * Asks the user to confirm a mute check for the display name in the arguments, with
 * DialogClickListener handling the positive button using code 1. showCheckMuteProgress logs a tap
 * event and opens CheckMuteProgressDialogFragment for the same member id. It forwards this
 * fragment's target and request code so the result reaches the same receiver. scheduleMuteCheck
 * routes that call through a QueuedMainHandler that is paused, resumed and cleared with this
 * fragment's lifecycle.
 */
package mute;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.content.PageFactory;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.shortcut.DialogClickListener;
import mainthread.queue.QueuedMainHandler;

public class MuteCheckFragment extends BaseFragment {
    public static final int REQUEST_NONE = 0;
    private final QueuedMainHandler lifecycle = new QueuedMainHandler();
    @Inject
    private AnalyticsTracker mAnalysisHelper;
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                requireContext());

        builder.setTitle(R.string.dialog_checking_title)
                .setMessage(getString(R.string.mute_check_message, requireArguments().getString("display_name")))
                .setPositiveButton(R.string.mute_check_message_ok, new DialogClickListener(this, 1))
                .setNegativeButton(R.string.shortcut_cancel_close_popup, null);

        return builder.create();
    }

    @Override
    public final void onDestroyView() {
        lifecycle.clearPending();

        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        lifecycle.pause();

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        lifecycle.resume();
    }
    public static void scheduleMuteCheck(MuteCheckFragment fragment) {
        fragment.lifecycle.enqueue(() -> showCheckMuteProgress(fragment), false);
    }

    public static void showCheckMuteProgress(MuteCheckFragment fragment) {
        fragment.mAnalysisHelper.logTapEvent("mute_check", "muted");
        // requireArguments throws IllegalStateException when no arguments were set.
        final String memberId = fragment.requireArguments().getString("member_id");
        final Fragment targetFragment = fragment.getTargetFragment();
        final int okOrError = fragment.getTargetRequestCode();
        final Bundle args = PageFactory.bundleOf("member_id", memberId);

        final CheckMuteProgressDialogFragment dialog = new CheckMuteProgressDialogFragment();
        // Without a target, the progress dialog falls back to its host activity as the listener,
        // if that activity implements MuteCheckListener.
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, okOrError);
        }
        dialog.setArguments(args);
        // The dialog is shown on the activity's fragment manager, so it is not tied to this
        // fragment's child manager.
        dialog.show(fragment.requireActivity().getSupportFragmentManager(),
                "jp.oblato.android.app.home.pelvetra.dialog.CheckMuteProgressDialogFragment");
    }
}
