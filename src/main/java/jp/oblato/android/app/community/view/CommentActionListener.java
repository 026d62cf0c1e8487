/*
 * Click listener that keeps the fragment, community id, topic id, comment and authorization flag
 * given at construction, and on every click passes them unchanged to
 * CommunityViewFragment.startCommentLoader.
 */
package jp.oblato.android.app.community.view;

import android.view.View;

import jp.oblato.api.entity.community.BbsComment;

public final class CommentActionListener implements View.OnClickListener {
    public final CommunityViewFragment fragment;
    public final String topicId;
    public final BbsComment comment;
    public final boolean isAuthorized;
    public final String communityId;

    /**
     * The commentId parameter is a whole BbsComment object, not an id. It is stored as-is in
     * comment.
     */
    public CommentActionListener(final CommunityViewFragment fragment, final String communityId,
            final String topicId, final BbsComment commentId, final boolean isAuthorized) {
        this.fragment = fragment;
        this.communityId = communityId;
        this.topicId = topicId;
        this.comment = commentId;
        this.isAuthorized = isAuthorized;
    }

    @Override
    public void onClick(final View v) {
        CommunityViewFragment.startCommentLoader(fragment, communityId, topicId, comment, isAuthorized);
    }
}
