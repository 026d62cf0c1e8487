/*
 * Holder for one thumbnail; it adds nothing, and its item view is the ImageView itself.
 */
package app.diary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ThumbnailViewHolder(View itemView) {
        super(itemView);
    }
}
