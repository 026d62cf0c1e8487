/*
 * Background task that turns off the friend-recommend flag by writing false under
 * "friend.recommend" in the activity's new-features preferences.
 */
package jp.oblato.android.app;

import android.content.SharedPreferences;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.common.entity.MixiPreferenceFiles;

final class DisableFriendRecommendTask extends AsyncTaskV2 {

    final SearchFriendMenuActivity activity;

    DisableFriendRecommendTask(SearchFriendMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        Void[] voids = (Void[]) args;
        SharedPreferences pref = MixiPreferenceFiles.NEW_FEATURES.getPreferences(activity);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("friend.recommend", false);
        // commit() writes synchronously, which is acceptable here because doInBackground runs off
        // the main thread.
        editor.commit();
        return null;
    }
}
