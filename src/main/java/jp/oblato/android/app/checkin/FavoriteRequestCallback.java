/*
 * Handles the reply to a request that adds or removes the viewer's favorite. Both success and
 * error first call clearFavoriteRequester. A false "result" or a thrown error shows the error
 * message. Otherwise the code sets favorited from "mode" and reloads the people who favorited the
 * check-in.
 */
package jp.oblato.android.app.checkin;

import android.os.Bundle;

import jp.oblato.android.AsyncCallbacks;

/**
 * After a favorite is added or removed, fetches the people again; a failed request shows the
 * error message.
 */
final class FavoriteRequestCallback implements AsyncCallbacks.Callback<Bundle> {
    private final CheckInDetailActivity activity;

    FavoriteRequestCallback(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(Bundle result) {
        CheckInDetailActivity.clearFavoriteRequester(activity);
        if (!result.getBoolean("result")) {
            CheckInDetailActivity.requestErrorMessage(activity);
            return;
        }
        // When "mode" is true, favorited is set and markHasFavorites is called; when false,
        // clearFavorited runs instead.
        if (result.getBoolean("mode")) {
            activity.favorited = true;
            CheckInDetailActivity.markHasFavorites(activity);
        } else {
            CheckInDetailActivity.clearFavorited(activity);
        }
        activity.loadFavoritePersons();
    }

    @Override
    public void onError(Throwable t) {
        CheckInDetailActivity.clearFavoriteRequester(activity);
        CheckInDetailActivity.requestErrorMessage(activity);
    }
}
