/*
 * Shows a non-cancelable spinner while a loader deletes a comment, then closes itself and reports
 * the outcome to the hosting activity. onActivityCreated starts the loader, and onCreateLoader
 * builds an ApiArgsLoader from the ids read in onCreate plus mMyselfHelper's profile id.
 * onLoadFinished destroys the loader and queues dispatchResult on lifecycleTasks, which dismisses
 * the dialog and calls CommentDeleteCallback.onCommentDeleted. onAttach rejects any host activity
 * that does not implement that callback, which is why the cast in dispatchResult holds.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import javax.inject.Inject;

import app.api.loader.ApiArgsLoader;
import app.api.loader.LoaderResult;
import app.myself.MyselfProvider;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import mainthread.queue.QueuedMainHandler;

public class CommentDeleteProgressDialogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    private FeedResourceId resourceId;
    private MixiCommentEntity commentEntity;
    /**
     * Must be injected before onActivityCreated, because onCreateLoader dereferences it without a
     * null check.
     */
    @Inject private MyselfProvider mMyselfHelper;
    private final QueuedMainHandler lifecycleTasks = new QueuedMainHandler();
    /**
     * A null result and Boolean.FALSE both give a status of false; only Boolean.TRUE reports
     * success.
     */
    public static void dispatchResult(CommentDeleteProgressDialogFragment dialogFragment, LoaderResult<Boolean> loaderResult) {
        CommentDeleteCallback callback = (CommentDeleteCallback) dialogFragment.getActivity();
        dialogFragment.dismissAllowingStateLoss();

        boolean status = loaderResult.getData() != null && loaderResult.getData();
        callback.onCommentDeleted(status, dialogFragment.commentEntity);
    }

    public interface CommentDeleteCallback {
        void onCommentDeleted(boolean result, MixiCommentEntity entity);
    }

    @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreate has filled in resourceId and commentEntity, which
        // onCreateLoader reads; the args bundle passed along is null.
        LoaderManager.getInstance(this).initLoader(R.id.app_loader_comment_delete, null, this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CommentDeleteCallback) {
            return;
        }

        throw new IllegalStateException("parent activity must implement Callback");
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
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.app_delete_feed);
        progressDialog.setMessage(getString(R.string.app_status_delete_comment));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Both calls are needed: setCanceledOnTouchOutside covers taps outside the dialog, while
        // setCancelable on the fragment also blocks the back button, so the user cannot leave
        // before the result arrives.
        setCancelable(false);
        return progressDialog;
    }

    @NonNull
    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        @SuppressWarnings("ConstantConditions") Context context = getContext();
        // The loader receives the ids in this order: resource id, profile id, comment id, comment
        // owner id. Swapping any two changes what the loader takes them to mean.
        String rsId = resourceId.toString();
        String userId = mMyselfHelper.getProfile().getId();
        String commentId = commentEntity.getId();
        String ownerId = commentEntity.getUser().getId();
        return new ApiArgsLoader(context, args, rsId, userId, commentId, ownerId);
    }

    @Override
    public final void onDestroyView() {
        lifecycleTasks.clearPending();
        super.onDestroyView();
    }

    @Override
    public final void onLoadFinished(@NonNull Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {

        LoaderResult<Boolean> loaderResult = data;
        // Destroying the loader means a later initLoader with the same id starts a fresh request
        // instead of redelivering this result.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        Runnable dispatchResultTask = () -> dispatchResult(this, loaderResult);
        // Dispatch goes through lifecycleTasks instead of running here, so the dismissal and the
        // activity callback follow the queue's pause and resume handling.
        lifecycleTasks.enqueue(dispatchResultTask, true);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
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
