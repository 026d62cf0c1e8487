/*
 * Opens the full-screen viewer for a tapped thumbnail, passing the adapter's whole current image
 * list and the holder's position as the start index.
 */
package app.diary;

import android.content.Context;
import android.view.View;

import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;

public final class ThumbnailClickListener implements View.OnClickListener {
    public final ThumbnailAdapter adapter;
    public final ThumbnailViewHolder holder;

    public ThumbnailClickListener(ThumbnailAdapter adapter, ThumbnailViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        // The position is read now, so it follows moved items; an unbound holder yields
        // RecyclerView.NO_POSITION (-1).
        context.startActivity(FullScreenImageViewerActivity.createIntentForItems(context, adapter.images, holder.getAdapterPosition()));
    }
}
