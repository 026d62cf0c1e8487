/*
 * Takes the loaded list of people who favorited a check-in and hands it to CheckInDetailActivity.
 * It calls markHasFavorites or clearHasFavorites depending on whether the list is empty, then
 * passes the list on for display.
 */
package jp.oblato.android.app.checkin;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.AsyncCallbacks;
import jp.oblato.entity.MixiPerson;

/**
 * Shows the people who favorited the check-in.
 */
final class FavoritePersonsCallback implements AsyncCallbacks.Callback<List<MixiPerson>> {
    private final CheckInDetailActivity activity;

    FavoritePersonsCallback(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(List<MixiPerson> persons) {
        // A null list changes nothing on screen, and onError is empty as well.
        if (persons == null) {
            return;
        }
        if (persons.isEmpty()) {
            CheckInDetailActivity.clearHasFavorites(activity);
        } else {
            CheckInDetailActivity.markHasFavorites(activity);
        }
        // The activity receives a new ArrayList, not the list the loader delivered.
        CheckInDetailActivity.updateFavoritePersons(activity, new ArrayList<MixiPerson>(persons));
    }

    @Override
    public void onError(Throwable t) {
    }
}
