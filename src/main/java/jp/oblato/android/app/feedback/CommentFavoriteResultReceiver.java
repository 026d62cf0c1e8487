/*
 * Receives the outcome of a background favorite removal and updates the favorite list screen. The
 * stored options are the removal's result callback, which gives the person, the adapter and,
 * through it, the activity. On success the person leaves the pending set and the list, and the
 * screen closes once no rows remain. On failure the callback's own failure handling runs.
 */
package jp.oblato.android.app.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import jp.oblato.R;

class CommentFavoriteResultReceiver extends ResultReceiver {
    final FeedbackTypes.FeedbackOptions callback;

    CommentFavoriteResultReceiver(Handler handler, FeedbackTypes.FeedbackOptions feedbackOptions) {
        super(handler);
        this.callback = feedbackOptions;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        // Only the is_success flag is read; the result code is ignored.
        boolean isSuccess = resultData.getBoolean("is_success");
        FeedbackTypes.FeedbackOptions feedbackOptions = this.callback;
        if (isSuccess) {
            FavoriteListActivity.FavoriteAdapter.RemoveResultCallback successCallback = (FavoriteListActivity.FavoriteAdapter.RemoveResultCallback) feedbackOptions;
            FavoriteListActivity.FavoriteAdapter adapter = successCallback.getAdapter();
            FavoriteListActivity.getFavoritedPersons(adapter.getActivity()).remove(successCallback.person);
            FavoriteListActivity activity = adapter.getActivity();
            Toast.makeText(activity.getApplicationContext(), R.string.dialog_success_remove_favorite, Toast.LENGTH_SHORT).show();
            // Removes the row of the person whose removal was started.
            adapter.remove(successCallback.person);
            if (adapter.getCount() == 0) {
                activity.finishWithResult();
            }
        } else {
            ((FavoriteListActivity.FavoriteAdapter.RemoveResultCallback) feedbackOptions).onFailed();
        }
    }
}
