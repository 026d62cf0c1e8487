package jp.oblato.android.app.checkin;

import android.view.View;

import jp.oblato.android.R;

/**
 * The comment button: scrolls to the last comment and puts the cursor in the comment input.
 */
final class ScrollAnimationHelper implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;

    ScrollAnimationHelper(CheckInDetailActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckInDetailActivity activity = (CheckInDetailActivity) adapter.context;
        activity.listView.smoothScrollToPosition(adapter.getCount() - 1);
        activity.findViewById(R.id.comment_text).requestFocus();
    }
}
