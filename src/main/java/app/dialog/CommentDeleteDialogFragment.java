/*
 * Asks the user to confirm deleting one comment and, on confirmation, hands the work to
 * CommentDeleteProgressDialogFragment. newInstance stores the feed resource id and comment in the
 * arguments, onCreate reads them back under the same keys, and showDeleteProgress copies them into
 * the progress fragment's arguments. The delete button does not open the progress dialog directly.
 * It queues the task on lifecycleTasks, whose pause, resume and clearing of pending tasks follow
 * onPause, onResume and onDestroyView.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import mainthread.queue.QueuedMainHandler;

/**
 * コメント削除の確認ダイアログ.
 */
public class CommentDeleteDialogFragment extends BaseFragment {

    private FeedResourceId resourceId;
    private MixiCommentEntity commentEntity;
    /**
     * Queue for work started from dialog clicks; DialogClickListener2 also reaches it through
     * postDeleteTask.
     */
    private final QueuedMainHandler lifecycleTasks = new QueuedMainHandler();
    /**
     * Values travel in the arguments bundle instead of constructor parameters, because a fragment
     * recreated from saved state gets its arguments back but is built with the no-argument
     * constructor.
     */
    public static CommentDeleteDialogFragment newInstance(@NonNull FeedResourceId resourceId, @NonNull MixiCommentEntity commentEntity) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_RESOURCE_ID", resourceId);
        args.putParcelable("ARG_COMMENT_ENTITY", commentEntity);

        CommentDeleteDialogFragment dialogFragment = new CommentDeleteDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceId = requireArguments().getParcelable("ARG_RESOURCE_ID");
        commentEntity = requireArguments().getParcelable("ARG_COMMENT_ENTITY");
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_delete_feed);
        builder.setMessage(R.string.app_dialog_comment_delete);
        builder.setNegativeButton(R.string.app_label_cancel, null);
        // Goes through the static postDeleteTask so that clicks from this builder and from
        // DialogClickListener2 take the same queued path.
        builder.setPositiveButton(R.string.app_label_delete,
                (dialog, which) -> CommentDeleteDialogFragment.postDeleteTask(CommentDeleteDialogFragment.this));
        return builder.create();
    }

    public static void postDeleteTask(CommentDeleteDialogFragment dialogFragment) {
        dialogFragment.lifecycleTasks.enqueue(dialogFragment::showDeleteProgress, false);
    }

    /**
     * Shown on the activity's fragment manager rather than this fragment's child manager, so the
     * progress dialog belongs to the activity and not to this confirmation dialog.
     */
    final void showDeleteProgress() {
        FeedResourceId localResourceId = resourceId;
        MixiCommentEntity localCommentEntity = commentEntity;
        Bundle args = new Bundle();
        CommentDeleteProgressDialogFragment fragment = new CommentDeleteProgressDialogFragment();
        args.putParcelable("ARG_RESOURCE_ID", localResourceId);
        args.putParcelable("ARG_COMMENT_ENTITY", localCommentEntity);
        fragment.setArguments(args);
        fragment.show(requireActivity().getSupportFragmentManager(),
                "jp.oblato.android.common.dialog.VoiceCommentDeleteProgressDialogFragment.TAG");
    }

    @Override
    public final void onDestroyView() {
        // Runs before super so the queue is emptied while the fragment still has its view.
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

}
