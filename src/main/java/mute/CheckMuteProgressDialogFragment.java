/*
 * Shows a non-cancelable progress dialog while a RefreshTokenLoader loads person data for the
 * member id in the arguments. When loading ends, the dialog dismisses itself and passes the result
 * to a MuteCheckListener. The listener is the target fragment if it implements the interface,
 * otherwise the host context. The dismissal is enqueued on a QueuedMainHandler that the fragment
 * pauses in onPause, resumes in onResume and clears in onDestroyView.
 */
package mute;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import loader.RefreshTokenLoader;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.entity.person.MixiPersonCompat;

import mainthread.queue.QueuedMainHandler;

public class CheckMuteProgressDialogFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult<MixiPersonCompat>> {
    private final QueuedMainHandler lifecycle = new QueuedMainHandler();
    private MuteCheckListener listener;
    /**
     * dismissAllowingStateLoss does not throw after state is saved. With no listener (detached, or
     * nothing implements it), the result is dropped.
     */
    public static void dismissWithResult(CheckMuteProgressDialogFragment fragment, LoaderResult result) {
        fragment.dismissAllowingStateLoss();
        final MuteCheckListener listener = fragment.listener;
        if (listener != null) {
            listener.onMuteChecked(result);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id when the fragment is recreated,
        // instead of starting a new load.
        LoaderManager.getInstance(this).initLoader(R.id.loader_refresh_token, null, this);
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        final Fragment targetFragment = getTargetFragment();
        // When both implement the interface, the target fragment takes precedence over the
        // context.
        if (targetFragment instanceof MuteCheckListener) {
            listener = (MuteCheckListener) targetFragment;
        } else if (context instanceof MuteCheckListener) {
            listener = (MuteCheckListener) context;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.dialog_checking_title);
        dialog.setMessage(getString(R.string.dialog_checking_message));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Together with setCanceledOnTouchOutside(false), this blocks back and outside dismissal,
        // so only dismissWithResult closes the dialog.
        setCancelable(false);
        return dialog;
    }

    @Override
    public final Loader<LoaderResult<MixiPersonCompat>> onCreateLoader(int id, Bundle args) {
        // The arguments bundle is required, but "member_id" inside it may still be null and is
        // passed on unchecked.
        if (getArguments() == null) {
            throw new IllegalArgumentException("arguments must be non-null");
        }

        final String memberId = getArguments().getString("member_id");
        return new RefreshTokenLoader(getContext(), memberId);
    }

    @Override
    public final void onDestroyView() {
        lifecycle.clearPending();
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared after detach so a late result is not handed to a listener that no longer
        // applies.
        listener = null;
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<MixiPersonCompat>> loader,
            LoaderResult<MixiPersonCompat> data) {
        // Destroying the loader at once keeps the same result from being delivered to this
        // fragment again.
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        // The dismissal goes through the lifecycle handler rather than running directly inside the
        // loader callback.
        lifecycle.enqueue(() -> {
            dismissWithResult(this, data);
        }, true);
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<MixiPersonCompat>> loader) {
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

    public interface MuteCheckListener {
        void onMuteChecked(LoaderResult<MixiPersonCompat> loaderResult);
    }
}
