/*
 * Compound view that shows one comment image thumbnail and passes taps on it to owner-supplied
 * edit and delete listeners. setup inflates the layout into this view and wires the thumbnail tap
 * to notifyEdit and the delete button tap to notifyDelete; a tap with no listener set does
 * nothing. setThumbnail loads the image and toggles the whole view's visibility, and index is kept
 * only for the owner.
 */
package jp.oblato.android.app.commons.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.oblato.R;
import jp.oblato.android.util.ImageViewLoader;

public class CommentThumbnailView extends RelativeLayout {

    private Context context;

    private OnDeleteListener onDeleteListener;

    private OnEditListener onEditListener;

    /**
     * Only stored and returned here, so an owner can tell which thumbnail a callback came from.
     */
    private int index;

    public interface OnDeleteListener {
        void onDelete(final CommentThumbnailView thumbnailView);
    }

    public interface OnEditListener {
        void onEdit(final CommentThumbnailView thumbnailView);
    }

    private ImageViewLoader imageLoader;

    public CommentThumbnailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * レイアウトを展開し、クリックイベントを登録します。
     */
    private void setup(final Context context) {
        this.context = context;

        // Each view gets its own loader, used later by setThumbnail.
        imageLoader = new ImageViewLoader(context);

        final LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        // Attaching to this makes the layout's views children of this view, so the findViewById
        // calls below can find them.
        layoutInflater.inflate(R.layout.view_comment_thumbnail, this);

        final View mediaThumbnailView = this.findViewById(R.id.media_thumbnail);
        if (mediaThumbnailView != null) {
            // Passes this view, not the tapped child, so the listener receives the thumbnail
            // itself.
            mediaThumbnailView.setOnClickListener(v -> notifyEdit(this));
        }

        // 削除ボタンにイベントを登録。
        final View deleteButton = this.findViewById(R.id.media_thumbnail_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(v -> notifyDelete(this));

            // The section is hidden only when the layout has a delete button.
            final View thumbnailMovieOverlay = this.findViewById(R.id.media_thumbnail_section);
            if (thumbnailMovieOverlay != null) {
                thumbnailMovieOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static helper taking the view explicitly; it does nothing when no delete listener is set.
     */
    public static void notifyDelete(final CommentThumbnailView thumbnailView) {
        if (thumbnailView.onDeleteListener != null) {
            thumbnailView.onDeleteListener.onDelete(thumbnailView);
        }
    }

    public static void notifyEdit(final CommentThumbnailView thumbnailView) {
        if (thumbnailView.onEditListener != null) {
            thumbnailView.onEditListener.onEdit(thumbnailView);
        }
    }

    /**
     * A null URI hides the whole view; a non-null one loads the image by its string form and shows
     * the view again, so a hidden view can be reused.
     */
    public final void setThumbnail(final Uri thumbnailUri) {
        if (thumbnailUri == null) {
            this.setVisibility(View.GONE);
        } else {
            final ImageView thumbnailImageView = (ImageView) this.findViewById(R.id.media_thumbnail_image);
            imageLoader.load(thumbnailImageView, thumbnailUri.toString());
            this.setVisibility(View.VISIBLE);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnEditListener(OnEditListener onEditListener) {
        this.onEditListener = onEditListener;
    }
}
