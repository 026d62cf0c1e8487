package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * The favorite button: favorites the check-in, or takes the favorite back.
 */
final class MoreClickListener implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;

    MoreClickListener(CheckInDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckInDetailActivity activity = (CheckInDetailActivity) adapter.context;
        activity.setFavorite(!activity.favorited);
    }
}
