/*
 * Receives a page of comments in a Bundle holding "result", "startIndex" and "hasMore". Both
 * loading flags on the adapter are cleared first, so a failed fetch also ends the loading state.
 */
package jp.oblato.android.app.checkin;

import android.os.Bundle;

import java.util.List;

import jp.oblato.android.AsyncCallbacks;
import jp.oblato.api.entity.MixiFeedEntityComment;

/**
 * Puts a fetched page of comments into the list: the first page replaces the comments, a later
 * (older) page goes before them.
 */
final class CommentsCallback implements AsyncCallbacks.Callback<Bundle> {
    private final CheckInDetailActivity activity;

    CommentsCallback(CheckInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(Bundle result) {
        CheckInDetailActivity.CommentAdapter adapter = activity.commentAdapter;
        adapter.loadingNewReplies = false;
        adapter.loadingMoreReplies = false;
        if (result != null) {
            List<MixiFeedEntityComment> comments = result.getParcelableArrayList("result");
            // A startIndex of 0 means the first page, so the old replies are dropped. Any other
            // page is inserted at the front: holding [c5, c6] and fetching [c3, c4] gives [c3, c4,
            // c5, c6].
            if (result.getInt("startIndex") == 0) {
                activity.replies.clear();
            }
            activity.replies.addAll(0, comments);
            adapter.setHasMoreItems(result.getBoolean("hasMore"));
        }
        // The adapter is notified on errors too, so the cleared loading flags are shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable t) {
        onFinished(null);
    }
}
