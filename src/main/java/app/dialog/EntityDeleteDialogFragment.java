/*
 * Confirms deleting a feed entity with a caller-supplied title and message, then opens
 * EntityDeleteProgressDialogFragment to do the work. newInstance stores the resource id and three
 * strings in the arguments. The title and progress message are read again when the progress dialog
 * is built. The progress message is placed under ARG_MESSAGE, the key the progress fragment reads
 * for its text. The positive button queues showProgressDialog on lifecycleTasks rather than
 * calling it at once.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.FeedResourceId;
import mainthread.queue.QueuedMainHandler;

/**
 * エンティティ削除の確認ダイアログ.
 */
public class EntityDeleteDialogFragment extends BaseFragment {
    /**
     * Only the resource id is cached in onCreate; the strings stay in the arguments and are read
     * at each use.
     */
    private FeedResourceId resourceId;
    private final QueuedMainHandler lifecycleTasks = new QueuedMainHandler();
    public static EntityDeleteDialogFragment newInstance(@NonNull FeedResourceId resourceId,
                                                         @NonNull String title,
                                                         @NonNull String message,
                                                         @NonNull String progressMessage) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_RESOURCE_ID", resourceId);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_PROGRESS_MESSAGE", progressMessage);
        EntityDeleteDialogFragment fragment = new EntityDeleteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceId = requireArguments().getParcelable("ARG_RESOURCE_ID");
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(requireArguments().getString("ARG_TITLE"));
        builder.setMessage(requireArguments().getString("ARG_MESSAGE"));
        // Goes through postShowProgress so the progress dialog is opened from the
        // lifecycle-managed queue rather than directly inside the click.
        builder.setPositiveButton(R.string.common_button_label_delete, (dialog, which) -> EntityDeleteDialogFragment.postShowProgress(this));
        builder.setNegativeButton(R.string.common_button_label_cancel, null);
        return builder.create();
    }

    @Override
    public final void onDestroyView() {
        lifecycleTasks.clearPending();
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        lifecycleTasks.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycleTasks.resume();
    }

    public static void postShowProgress(EntityDeleteDialogFragment dialogFragment) {
        dialogFragment.lifecycleTasks.enqueue(dialogFragment::showProgressDialog, false);
    }

    final void showProgressDialog() {
        FeedResourceId resourceId = this.resourceId;
        String title = requireArguments().getString("ARG_TITLE");
        String progressMessage = requireArguments().getString("ARG_PROGRESS_MESSAGE");
        Bundle args = new Bundle();
        EntityDeleteProgressDialogFragment progressDialogFragment = new EntityDeleteProgressDialogFragment();
        args.putParcelable("ARG_RESOURCE_ID", resourceId);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", progressMessage);
        progressDialogFragment.setArguments(args);
        // Forwarding the target fragment and request code lets the progress fragment report to a
        // fragment that implements EntityDeleteCallback. Without a target, the progress fragment
        // requires the activity to implement the callback.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            progressDialogFragment.setTargetFragment(targetFragment, getTargetRequestCode());
        }
        // The activity's fragment manager hosts the progress dialog, so it is not a child of this
        // confirmation dialog.
        progressDialogFragment
                .show(requireActivity().getSupportFragmentManager(), "jp.oblato.android.common.dialog.EntityDeleteProgressDialogFragment");
    }

}
