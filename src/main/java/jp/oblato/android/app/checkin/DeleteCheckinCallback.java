/*
 * Ends a check-in delete. The activity's requester and delete progress are cleared first. On
 * success the activity is notified and finished; any other result shows the delete error.
 */
package jp.oblato.android.app.checkin;

import jp.oblato.android.AsyncCallbacks;

/**
 * Closes the screen once the check-in is deleted.
 */
final class DeleteCheckinCallback implements AsyncCallbacks.Callback<Boolean> {
    private final CheckInDetailActivity activity;

    DeleteCheckinCallback(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(Boolean result) {
        CheckInDetailActivity.clearDeleteCheckinRequester(activity);
        CheckInDetailActivity.removeDeleteProgress(activity);
        if (Boolean.TRUE.equals(result)) {
            activity.onCheckinDeleted();
            activity.finish();
        } else {
            CheckInDetailActivity.requestDeleteErrorMessage(activity);
        }
    }

    @Override
    public void onError(Throwable t) {
        // An error counts as a failed delete and takes the same cleanup path.
        onFinished(false);
    }
}
