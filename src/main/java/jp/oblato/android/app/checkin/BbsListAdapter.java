/*
 * On click, opens MixiProfileActivity for the author of the check-in currently held by the
 * CheckInDetailActivity that owns the adapter.
 */
package jp.oblato.android.app.checkin;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.profile.MixiProfileActivity;

/**
 * The check-in's author: opens the author's profile.
 */
final class BbsListAdapter implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;

    BbsListAdapter(CheckInDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be the CheckInDetailActivity itself; any other context fails
        // this cast with ClassCastException.
        CheckInDetailActivity activity = (CheckInDetailActivity) adapter.context;
        Intent intent = new Intent(activity, MixiProfileActivity.class);
        intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", activity.checkin.author);
        activity.startActivity(intent);
    }
}
