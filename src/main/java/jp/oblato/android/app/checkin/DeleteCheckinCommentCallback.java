/*
 * Ends a comment delete. The requester and the progress are always cleared. A null result shows
 * the delete error; otherwise the comment stored under "target" is removed and the comment state
 * is applied to the views.
 */
package jp.oblato.android.app.checkin;

import android.os.Bundle;

import jp.oblato.android.AsyncCallbacks;
import jp.oblato.api.entity.MixiFeedEntityComment;

/**
 * Takes a deleted comment out of the list.
 */
final class DeleteCheckinCommentCallback implements AsyncCallbacks.Callback<Bundle> {
    private final CheckInDetailActivity activity;

    DeleteCheckinCommentCallback(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(Bundle result) {
        CheckInDetailActivity.clearDeleteCheckinCommentRequester(activity);
        CheckInDetailActivity.removeCommentDeleteProgress(activity);
        if (result == null) {
            CheckInDetailActivity.requestDeleteErrorMessage(activity);
            return;
        }
        CheckInDetailActivity.removeComment(activity, (MixiFeedEntityComment) result.getParcelable("target"));
        CheckInDetailActivity.applyCommentState(activity);
    }

    @Override
    public void onError(Throwable t) {
        // Errors go through the null path, so the cleanup still happens and the error message is
        // shown.
        onFinished(null);
    }
}
