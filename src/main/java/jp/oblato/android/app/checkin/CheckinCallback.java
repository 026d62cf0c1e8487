package jp.oblato.android.app.checkin;

import jp.oblato.android.AsyncCallbacks;

/**
 * Shows the loaded check-in. A check-in the server no longer has opens the intent's fallback
 * screen when there is one; any other failure shows the error message.
 */
final class CheckinCallback implements AsyncCallbacks.Callback<CheckInDetailActivity.CheckinResult> {
    private final CheckInDetailActivity activity;

    CheckinCallback(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(CheckInDetailActivity.CheckinResult result) {
        CheckInDetailActivity.removeLoadingProgress(activity);
        if (result.checkin != null) {
            CheckInDetailActivity.applyCheckin(activity, result.checkin);
        } else if (!result.notFound || !CheckInDetailActivity.openFallback(activity)) {
            CheckInDetailActivity.requestErrorMessage(activity);
        }
    }

    @Override
    public void onError(Throwable t) {
        CheckInDetailActivity.removeLoadingProgress(activity);
        CheckInDetailActivity.requestErrorMessage(activity);
    }
}
