package jp.oblato.android.app.community.bbs;

import android.content.Intent;
import android.view.View;

import jp.oblato.android.app.community.entity.BbsCommentContainer;
import jp.oblato.android.app.feedback.FavoriteListActivity;
import jp.oblato.api.entity.community.BbsComment;

/**
 * On click, opens the list of members who liked the bound comment, with the owner's current
 * community and bbs ids. The manager is initialized with the two ids swapped, so its getBbsId()
 * holds the community id and its getCommunityId() the bbs id.
 */
public final class FeedbackStatsClickListener implements View.OnClickListener {
    public final CommentRenderer owner;
    public final BbsComment comment;

    public FeedbackStatsClickListener(CommentRenderer owner, BbsComment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        final BbsCommentContainer value = new BbsCommentContainer(owner.mManager.getBbsId(),
                owner.mManager.getCommunityId(), comment);
        final Intent intent = new Intent(owner.getContext2(), FavoriteListActivity.class);
        intent.putExtra("targetType", FavoriteListActivity.TargetType.BBS_COMMENT);
        intent.putExtra("targetEntity", value);
        owner.getContext2().startActivity(intent);
    }
}
