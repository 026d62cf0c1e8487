/*
 * Edit listener for one thumbnail that calls PostBbsCommentFragment2.editImage with the position
 * fixed at construction.
 */
package jp.oblato.android.app.community.fragments;

import jp.oblato.android.app.commons.view.CommentThumbnailView;

public final class PostBbsThumbnailClickListener implements CommentThumbnailView.OnEditListener {

    public final PostBbsCommentFragment2 fragment;
    public final int position;

    public PostBbsThumbnailClickListener(PostBbsCommentFragment2 fragment,
                                  int position) {
        this.fragment = fragment;
        // The position never changes, so a listener must be rebuilt if its thumbnail's index
        // shifts.
        this.position = position;
    }

    @Override
    public final void onEdit(CommentThumbnailView thumbnail) {
        PostBbsCommentFragment2.editImage(fragment, position);
    }

}
