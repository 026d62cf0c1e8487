package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * The sub-navigation's friends' updates: goes back to the stream this screen was opened from.
 */
final class FriendUpdatesClickListener implements View.OnClickListener {
    private final CheckInDetailActivity activity;

    FriendUpdatesClickListener(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
