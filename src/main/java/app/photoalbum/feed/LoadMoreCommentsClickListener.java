package app.photoalbum.feed;

import android.view.View;

/**
 * Click listener of the button that loads older comments.
 */
final class LoadMoreCommentsClickListener implements View.OnClickListener {

    private final PhotoAlbumDetailAdapter owner;

    private final PhotoAlbumDetailAdapter.CommentsViewHolder holder;

    LoadMoreCommentsClickListener(final PhotoAlbumDetailAdapter owner, final PhotoAlbumDetailAdapter.CommentsViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        PhotoAlbumDetailAdapter.showCommentsLoaded(this.owner, this.holder);
    }
}
