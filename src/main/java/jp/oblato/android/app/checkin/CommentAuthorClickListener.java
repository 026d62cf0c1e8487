/*
 * On click, opens MixiProfileActivity for the user who wrote the comment fixed at construction.
 * The activity is started from the adapter's context, and the person goes under the same extra key
 * used for check-in authors.
 */
package jp.oblato.android.app.checkin;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.api.entity.MixiFeedEntityComment;

/**
 * A comment's icon: opens its author's profile.
 */
final class CommentAuthorClickListener implements View.OnClickListener {
    private final CheckInDetailActivity.CommentAdapter adapter;
    private final MixiFeedEntityComment comment;

    CommentAuthorClickListener(CheckInDetailActivity.CommentAdapter adapter, MixiFeedEntityComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, MixiProfileActivity.class);
        intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_PERSON", comment.getUser());
        adapter.context.startActivity(intent);
    }
}
