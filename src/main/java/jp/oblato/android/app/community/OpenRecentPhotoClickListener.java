/*
 * Holds the ids that locate one photo comment: the community, its bbs and the comment. On click it
 * passes them with the activity to SearchCommunityActivity.openRecentPhoto, and the clicked view
 * is ignored.
 */
package jp.oblato.android.app.community;

import android.view.View;

/**
 * A photo cell of SearchCommunityActivity: opens the comment that carries the photo.
 */
public final class OpenRecentPhotoClickListener implements View.OnClickListener {

    private final SearchCommunityActivity activity;
    private final int communityId;
    private final int bbsId;
    private final int commentId;

    public OpenRecentPhotoClickListener(SearchCommunityActivity activity, int communityId, int bbsId, int commentId) {
        this.activity = activity;
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.commentId = commentId;
    }

    @Override
    public void onClick(View v) {
        SearchCommunityActivity.openRecentPhoto(activity, communityId, bbsId, commentId);
    }
}
