/*
 * Forwards any click to PhotoAlbumDetailAdapter.showCommentsLoaded with the adapter and comments
 * view holder captured at construction. The clicked view is ignored.
 */
package app.photoalbum.feed;

import android.view.View;

public final class SelectCommentClickListener
implements View.OnClickListener {

    public final PhotoAlbumDetailAdapter owner;
    public final PhotoAlbumDetailAdapter.CommentsViewHolder comment;

    public SelectCommentClickListener(final PhotoAlbumDetailAdapter owner, final PhotoAlbumDetailAdapter.CommentsViewHolder comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(final View view) {
        final PhotoAlbumDetailAdapter.CommentsViewHolder commentsViewHolder = this.comment;
        PhotoAlbumDetailAdapter.showCommentsLoaded(this.owner, commentsViewHolder);
    }
}
