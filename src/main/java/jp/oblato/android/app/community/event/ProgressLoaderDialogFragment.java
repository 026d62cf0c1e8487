/*
 * Shows a progress dialog the user cannot dismiss while a community query loader runs, then
 * dismisses itself and hands a boolean outcome to its activity. The arguments must carry
 * community_id and bbs_id, and the load starts in onActivityCreated. The result is wrapped in an
 * ActionRunnable of kind 0 and queued on a handler that this fragment pauses in onPause, resumes
 * in onResume and clears in onDestroyView. The host activity must implement ResultListener, or
 * attaching throws.
 */
package jp.oblato.android.app.community.event;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import app.community.CommunityQueryLoader;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import app.api.loader.LoaderResult;
import mainthread.queue.QueuedMainHandler;

public class ProgressLoaderDialogFragment extends BaseFragment implements LoaderCallbacks<LoaderResult<Boolean>> {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Defers delivery of the load result. Its pause and resume calls follow the fragment
     * lifecycle, and pending entries are cleared when the view is destroyed.
     */
    private final QueuedMainHandler dispatcher = new QueuedMainHandler();

    public interface ResultListener {
        void onResult(boolean success);
    }

    @Override
    public final void onPause() {
        dispatcher.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        dispatcher.resume();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time so the cast to ResultListener in ActionRunnable holds.
        if (!(context instanceof ResultListener)) {
            throw new IllegalStateException("parent activity must implement Callback");
        }
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoaderManager.getInstance(this).initLoader(R.id.loader_community_event_query, getArguments(), this);
    }

    @Override
    public final Dialog onCreateDialog( final Bundle savedInstanceState ) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading_in_progress));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Neither a touch outside nor back can close the dialog; it is dismissed from the kind-0
        // ActionRunnable.
        setCancelable(false);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        dispatcher.clearPending();
        super.onDestroyView();
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(final int id, final Bundle args) {
        // initLoader passes getArguments(), so a fragment created without arguments fails here.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        final String communityId = args.getString("community_id");
        final String bbsId = args.getString("bbs_id");
        // The whole bundle is also passed on. A missing key makes getString return null for that
        // id.
        return new CommunityQueryLoader(getContext(), communityId, bbsId, args);
    }

    @Override
    public final void onLoadFinished(final Loader<LoaderResult<Boolean>> loader, final LoaderResult<Boolean> data) {
        // The loader is destroyed before the result is queued, so it does not deliver again.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());

        final ActionRunnable r = new ActionRunnable(0, this, data);
        dispatcher.enqueue(r, true);
    }

    @Override
    public final void onLoaderReset(final Loader<LoaderResult<Boolean>> loader) {
    }
}
