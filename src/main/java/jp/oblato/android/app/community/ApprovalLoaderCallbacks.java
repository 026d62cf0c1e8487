/*
 * Loader callbacks for one join request. onCreateLoader builds a CommunityItemLoader from the
 * activity's community id and the message captured when the submit button was tapped.
 * onLoadFinished destroys the loader, then runs two independent checks on the result. If the
 * exception carries a message, the error dialog runnable is queued on the activity's handler. If a
 * success value is present, the screen closes; otherwise the submit button is enabled again and a
 * toast is shown.
 */
package jp.oblato.android.app.community;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import app.community.CommunityItemLoader;

import jp.oblato.android.R;
import jp.oblato.api.entity.MixiTypeSuccess;

final class ApprovalLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiTypeSuccess>> {
    final JoinCommunityApproval activity;
    final String message;
    /**
     * A new instance is made for each submit, so the message always belongs to that tap.
     */
    ApprovalLoaderCallbacks(final JoinCommunityApproval activity, final String message) {
        this.activity = activity; this.message = message;
    }

    @Override
    public Loader<LoaderResult<MixiTypeSuccess>> onCreateLoader(final int id, final Bundle args) {
        final JoinCommunityApproval activity = this.activity;
        return new CommunityItemLoader(activity, JoinCommunityApproval.getCommunityId(activity), message);
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<MixiTypeSuccess>> loader, final LoaderResult<MixiTypeSuccess> data) {
        final JoinCommunityApproval activity = this.activity;
        // Destroyed as soon as a result arrives, so each submit starts a fresh load through
        // restartLoader.
        LoaderManager.getInstance(activity).destroyLoader(loader.getId());

        if (data != null) {
            if (data.getException() != null && data.getException().getMessage() != null) {
                // The dialog goes through the activity's queued handler instead of being shown
                // here directly.
                JoinCommunityApproval.getLifecycleHelper(activity).enqueue(new ApprovalErrorRunnable(this, data), true);
            }

            // On success the keyboard is hidden, RESULT_OK is returned and the screen closes. On
            // failure the button is enabled again and the error is shown, as for a null result.
            if (data.getData() != null && data.getData().getSuccess() != null) {
                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(JoinCommunityApproval.getMessageInput(activity).getWindowToken(), 0);
                activity.setResult(JoinCommunityApproval.RESULT_OK);
                activity.finish();
            } else {
                JoinCommunityApproval.getSubmitButton(activity).setEnabled(true);
                Toast.makeText(activity.getApplicationContext(), R.string.join_community_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            JoinCommunityApproval.getSubmitButton(activity).setEnabled(true);
            Toast.makeText(activity.getApplicationContext(), R.string.join_community_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<MixiTypeSuccess>> loader) {}
}
