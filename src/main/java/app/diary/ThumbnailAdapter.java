/*
 * Grid adapter for the diary's images. Each item is an ImageView that loads its image's thumbnail
 * URL, and tapping one opens the full-screen viewer through ThumbnailClickListener.
 * DiaryDetailAdapter replaces the package-private images list when a header is rebound, then calls
 * notifyDataSetChanged.
 */
package app.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.pelvetra.component.FeedImage;

final class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null list gives zero items.
     */
    List<FeedImage> images;
    private final ImageViewLoader imageLoader;
    private final LayoutInflater inflater;

    ThumbnailAdapter(Context context, List<FeedImage> images) {
        super();
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        // Each adapter builds its own loader from the context.
        this.imageLoader = new ImageViewLoader(context);
    }

    @Override
    public final int getItemCount() {
        if (images != null) {
            return images.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
        // The item layout's root must be an ImageView, since itemView is cast directly.
        ImageView imageView = (ImageView) holder.itemView;
        String url = images.get(position).getThumbnailUrl();
        imageLoader.load(imageView, url);
        // A new listener is created per bind; it reads the position only at click time.
        imageView.setOnClickListener(new ThumbnailClickListener(this, holder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pelvetra_detail_diary_image_item, parent, false);
        return new ThumbnailViewHolder(view);
    }
}
