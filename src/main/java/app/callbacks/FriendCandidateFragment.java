/*
 * Shows a progress dialog while a loader matches the contact email addresses held by
 * ContactDataManager, then stores the matched addresses as friend candidates. The loader starts in
 * onActivityCreated and is built from the contact maps, with empty maps standing in for null ones.
 * When loading ends, the result or a 404 is saved as candidates and a toast is shown. The dialog
 * is then dismissed through a queued main-thread handler, and a target fragment implementing
 * CandidateListener is told to refresh. That handler is paused, resumed and cleared in step with
 * the fragment's onPause, onResume and onDestroy.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;

import javax.inject.Inject;

import app.content.FriendEmailMatchLoader;
import mainthread.queue.QueuedMainHandler;
import app.home.ComponentFactory;
import app.api.loader.LoaderResult;
import jp.oblato.android.R;
import jp.oblato.android.app.friendlist.helper.CandidateEmailCache;
import jp.oblato.android.app.friendlist.helper.ContactDataManager;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.api.exception.MixiApiServerException;

public class FriendCandidateFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResult<FriendEmailMatchLoader.LookupResults>> {

    @Inject private ContactDataManager mDataManager;
    @Inject private CandidateEmailCache mCandidateManager;
    /**
     * Holds work queued from loader callbacks; its pause, resume and clearPending calls mirror
     * this fragment's lifecycle methods below.
     */
    private final QueuedMainHandler lifecycleHelper = new QueuedMainHandler();

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setTitle(R.string.email_lookup_progress_dialog_title);
        dialog.setMessage(getString(R.string.email_lookup_progress_dialog_message));
        dialog.setIndeterminate(true);
        // Touches outside the dialog do not close it, so it stays up until onLoadFinished
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @SuppressLint("UseSparseArrays")
    @Override
    public final Loader<LoaderResult<FriendEmailMatchLoader.LookupResults>> onCreateLoader(int id, Bundle args) {
        // Each getter is called twice, once for the null check and once for the value; a null map
        // becomes an empty one so the loader never receives null inputs.
        HashMap emails = mDataManager.getEmailsByContactId() != null
                ? mDataManager.getEmailsByContactId() : new HashMap<>();
        HashMap names = mDataManager.getContacts() != null
                ? mDataManager.getContacts() : new HashMap<>();
        return new FriendEmailMatchLoader(requireContext(), emails, names);
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<FriendEmailMatchLoader.LookupResults>> loader, LoaderResult<FriendEmailMatchLoader.LookupResults> data) {
        // results is null when no usable lookup result came back; the branches below then look at
        // the exception carried by data.
        FriendEmailMatchLoader.LookupResults results = (FriendEmailMatchLoader.LookupResults) ComponentFactory.restartAndGetResult(loader, LoaderManager.getInstance(FriendCandidateFragment.this), data);
        if (results != null) {
            HashSet<String> addresses = results.addresses;
            mCandidateManager.saveCandidates(addresses);
            Toast.makeText(getContext(), R.string.friend_candidate_email_link_completed, Toast.LENGTH_SHORT).show();
        } else if (data.getException() != null) {
            // A server 404 is taken as no address matching: an empty candidate set is saved and
            // the success toast shown. Any other failure only shows the retry message and saves
            // nothing.
            if (data.getException() instanceof MixiApiServerException
                    && (((MixiApiServerException) data.getException()).getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND)) {
                // 404の場合は全員未登録ユーザーとみなす
                mCandidateManager.saveCandidates(new HashSet<String>());
                Toast.makeText(getContext(), R.string.friend_candidate_email_link_completed, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.network_error_retry_message, Toast.LENGTH_SHORT).show();
            }
        }
        // Dismissal is queued instead of called directly, so it goes through the handler that
        // onPause and onResume pause and resume.
        lifecycleHelper.enqueue(this::dismiss, true);
        // Notified after every load, including errors where nothing was saved; a target fragment
        // that does not implement CandidateListener is skipped.
        final Fragment candidateListener = this.getTargetFragment();
        if (candidateListener instanceof CandidateListener) {
            ((CandidateListener) candidateListener).onCandidatesUpdated();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, so a recreated activity reattaches to
        // the running lookup instead of starting a second one.
        LoaderManager.getInstance(this).initLoader(R.id.loader_id_contact_list_email_link, null, this);
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<FriendEmailMatchLoader.LookupResults>> loader) {}

    @Override
    public final void onPause() {
        lifecycleHelper.pause();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycleHelper.resume();
    }

    @Override
    public final void onDestroy() {
        lifecycleHelper.clearPending();
        super.onDestroy();
    }


    /**
     * Implemented by the target fragment so it can refresh once the candidate set has changed.
     */
    public interface CandidateListener {
        void onCandidatesUpdated();
    }
}
