/*
 * Runs a ResourceDeleteLoader for one resource behind a non-cancelable progress dialog and reports
 * whether the delete succeeded. onAttach decides who receives the result: a target fragment
 * implementing EntityDeleteCallback is kept in callback; otherwise the host activity must
 * implement it, or attaching throws. The loader starts in onActivityCreated. onLoadFinished
 * destroys it and queues dispatchResult on lifecycleTasks, which dismisses the dialog and calls
 * onEntityDeleted with the resource id from the arguments. The title and message also come from
 * the arguments, under the keys EntityDeleteDialogFragment writes.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;


import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.FeedResourceId;

import app.api.loader.LoaderResult;
import app.api.loader.ResourceDeleteLoader;
import mainthread.queue.QueuedMainHandler;

/**
 * エンティティ削除中のダイアログ.
 */
public class EntityDeleteProgressDialogFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    /**
     * エンティティ削除完了時のコールバック.
     */
    public interface EntityDeleteCallback {
        void onEntityDeleted(@NonNull FeedResourceId resourceId, boolean deleteStatus);
    }

    private static final String ARG_RESOURCE_ID = "ARG_RESOURCE_ID";

    private FeedResourceId resourceId;

    /**
     * 外部からの{@link EntityDeleteCallback}注入用.
     * (Fragmentのレベルで受け渡す必要があるときに使う.)
     */
    private EntityDeleteCallback callback;
    private final QueuedMainHandler lifecycleTasks = new QueuedMainHandler();
    /**
     * Falls back to the activity when callback is null, a case onAttach only allows when the
     * activity implements EntityDeleteCallback. A null result and Boolean.FALSE both give a
     * deleteStatus of false.
     */
    public static void dispatchResult(EntityDeleteProgressDialogFragment dialogFragment, LoaderResult<Boolean> result) {
        EntityDeleteCallback localCallback = dialogFragment.callback;
        if (localCallback == null) {
            @SuppressWarnings("ConstantConditions") FragmentActivity activity = dialogFragment.getActivity();
            localCallback = (EntityDeleteCallback) activity;
        }
        dialogFragment.dismissAllowingStateLoss();
        boolean deleteStatus = result.getData() != null && result.getData();
        localCallback.onEntityDeleted(dialogFragment.resourceId, deleteStatus);
    }

    @Override
        public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null args bundle reaches onCreateLoader, which does not use it; onCreate has already
        // set resourceId by this point.
        LoaderManager.getInstance(this).initLoader(R.id.app_loader_resource_delete, null, this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        final Fragment targetFragment = getTargetFragment();
        // The target fragment is checked first, so when both it and the activity implement the
        // callback, the fragment receives the result.
        if (targetFragment instanceof EntityDeleteCallback) {
            callback = (EntityDeleteCallback) targetFragment;
            return;
        }

        // The activity is not stored here; dispatchResult casts getActivity() at delivery time
        // instead.
        if (context instanceof EntityDeleteCallback) {
            return;
        }

        throw new IllegalStateException("parent activity must implement Callback");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resourceId = requireArguments().getParcelable(ARG_RESOURCE_ID);
    }

    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(requireArguments().getString("ARG_TITLE"));
        progressDialog.setMessage(requireArguments().getString("ARG_MESSAGE"));
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return progressDialog;
    }

    @NonNull
    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        @SuppressWarnings("ConstantConditions") Context context = getContext();
        FeedResourceId resourceId = this.resourceId;
        return new ResourceDeleteLoader(context, resourceId);
    }

    @Override
    public final void onDestroyView() {
        lifecycleTasks.clearPending();
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment stops referencing the target fragment; onAttach sets
        // it again on the next attach.
        callback = null;
    }

    @Override
    public final void onLoadFinished(@NonNull Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {

        LoaderResult<Boolean> loaderResult = data;
        // Destroying the loader means a later initLoader with this id starts a new delete instead
        // of redelivering the finished result.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        Runnable dispatchResultTask = () -> dispatchResult(this, loaderResult);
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
