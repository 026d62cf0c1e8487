/*
 * Opens the full-screen image viewer when a grid thumbnail is tapped, handing it the adapter's
 * current item list and the tapped row's index so the viewer starts on that image.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.view.View;

import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;

public final class ImageClickListener implements View.OnClickListener {
    public final MediaGridHelper.MediaAdapter adapter;
    public final MediaGridHelper.MediaViewHolder holder;

    public ImageClickListener(MediaGridHelper.MediaAdapter adapter, MediaGridHelper.MediaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        MediaGridHelper.MediaAdapter adapter = this.adapter;
        Context context = view.getContext();
        // The position is read when the tap happens rather than when the row was bound, so it
        // reflects later moves in the list; items is read from the adapter at the same moment, so
        // a list swapped in by bindMediaGrid is the one passed on.
        context.startActivity(FullScreenImageViewerActivity.createIntentForItems(context, adapter.items, holder.getAdapterPosition()));
    }
}
