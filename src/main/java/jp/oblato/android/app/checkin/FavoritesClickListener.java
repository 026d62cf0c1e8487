/*
 * Opens FavoriteListActivity for the check-in shown by the adapter's context. It passes the
 * FEED_ENTITY target type and the id from getJaldaVanUrl as extras.
 */
package jp.oblato.android.app.checkin;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.app.feedback.FavoriteListActivity;

/**
 * The favorites line: lists who favorited the check-in.
 */
final class FavoritesClickListener implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;

    FavoritesClickListener(CheckInDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the adapter's context is a CheckInDetailActivity; any other context
        // throws ClassCastException.
        CheckInDetailActivity activity = (CheckInDetailActivity) adapter.context;
        Intent intent = new Intent(activity, FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.FEED_ENTITY);
        intent.putExtra("targetResourceId", activity.getJaldaVanUrl());
        activity.startActivity(intent);
    }
}
