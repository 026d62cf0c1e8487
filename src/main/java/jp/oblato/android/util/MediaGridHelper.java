/*
 * Binds a list of thumbnail providers to a RecyclerView as a vertical column of image rows, and
 * also joins user display names and builds a scroll-restoring Runnable. bindMediaGrid creates the
 * adapter and layout manager only on the first bind; later binds swap the list into the existing
 * adapter. Each bound row gets an ImageClickListener that holds the adapter and the row's holder,
 * so a tap opens the viewer with whatever list the adapter has at that moment.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import jp.oblato.android.R;
import jp.oblato.android.common.widget.FluffyDefaultResizeStrategy;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.api.entity.media.ThumbnailProvider;
import jp.oblato.api.entity.pelvetra.component.MixiFeedbackCollection;

public class MediaGridHelper {

    public static <T extends ThumbnailProvider> void bindMediaGrid(Context context,
            RecyclerView view, List<T> mediaList) {
        // Only visibility depends on emptiness: a null or empty list is still stored in the
        // adapter, where getItemCount turns null into zero rows.
        if (mediaList == null || mediaList.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The cast assumes any adapter already on the view was set by this method. A different
        // adapter type throws ClassCastException, and null means this is the first bind.
        MediaAdapter adapter = (MediaAdapter) view.getAdapter();
        if (adapter != null) {
            // Reusing the adapter keeps the existing layout manager and the holders it has already
            // created; notifyDataSetChanged makes every visible row rebind from the new list.
            adapter.items = mediaList;
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new MediaAdapter<>(context, mediaList);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(manager);
        view.setAdapter(adapter);
    }

    /**
     * Joins the display names of at most the first 20 items. For example, 25 items give 20 names
     * separated by the comma resource followed by the three-dots resource; exactly 20 give no
     * dots; an empty list gives an empty string.
     */
    public static String joinDisplayNames(Context context,
            List<MixiFeedbackCollection.Item> items) {
        final String delimiter = context.getString(R.string.separator_comma);
        StringBuilder sb = new StringBuilder();
        int max = 20;
        int size = Math.min(items.size(), max);
        for (int i = 0; i < size; i++) {
            String displayName = items.get(i).getUser().getDisplayName();
            sb.append(displayName);
            // 最後の要素以外の場合は区切り文字を追加
            if (i < size - 1) {
                sb.append(delimiter);
            }
        }
        // This literal must stay equal to max above, or the dots would no longer mark exactly the
        // cases where names were cut off.
        if (items.size() > 20) {
            sb.append(context.getString(R.string.three_dots));
        }
        return sb.toString();
    }

    static final class MediaAdapter<T extends ThumbnailProvider> extends RecyclerView.Adapter {
        /**
         * One resize strategy is shared by every row view of every adapter instance.
         */
        private static final FluffyDefaultResizeStrategy resizeStrategy = new FluffyDefaultResizeStrategy(3.0F, 2.0F);
        private final LayoutInflater inflater;
        private final ImageViewLoader imageLoader;
        /**
         * Package-private so that bindMediaGrid can swap the list and ImageClickListener can read
         * it at tap time.
         */
        List<T> items;

        MediaAdapter(Context context, List<T> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = new ImageViewLoader(context);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MediaViewHolder viewHolder = (MediaViewHolder)holder;
            FluffyImageView view = (FluffyImageView)viewHolder.itemView;
            String url = items.get(position).getThumbnailUrl();
            imageLoader.load(view, url);
            // A fresh listener is set on each bind. Because it keeps the holder rather than the
            // position, a recycled view always opens the item it currently shows.
            view.setOnClickListener(new ImageClickListener(this, viewHolder));
        }

        @Override
        public final int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.pelvetra_detail_common_image_row, parent, false);
            // The root view of the row layout must be a FluffyImageView, or this cast throws.
            FluffyImageView image = (FluffyImageView) view;
            image.setImageViewResizer(resizeStrategy);
            return new MediaViewHolder(view);
        }
    }

    /**
     * Adds no fields: the row's itemView is the image itself.
     */
    static final class MediaViewHolder extends RecyclerView.ViewHolder {
        public MediaViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reads the visible window and the reference view's edge when called, and returns a Runnable
     * that reapplies them later. It must therefore be called before scrollOffset rows appear at
     * viewHolderPosition, and the Runnable run after they do.
     */
    public static Runnable createScrollRunnable(final LinearLayoutManager layoutManager,
            final int viewHolderPosition, final int scrollOffset) {
        // A non-positive scrollOffset always returns a runnable that does nothing.
        if (layoutManager.findLastVisibleItemPosition() < viewHolderPosition || scrollOffset <= 0) {
            // Also does nothing when viewHolderPosition lies below the last visible item, since
            // the early return does not depend on scrollOffset in that case.
            return () -> {
            };
        }
        final int first = layoutManager.findFirstVisibleItemPosition();
        final int gap;
        // gap is taken from the top of the first visible view in this branch and from its bottom in the
        // other. requireNonNull throws if no view exists at that position.
        if (first >= viewHolderPosition) {
            View view = layoutManager.findViewByPosition(first);
            Objects.requireNonNull(view);
            // For example, with first 5, viewHolderPosition 3, scrollOffset 2 and a top edge of
            // −40, the Runnable scrolls to position 7 with offset −40.
            gap = view.getTop();
            // The first visible row moved down by scrollOffset rows; it is put back where it was.
            return () -> layoutManager.scrollToPositionWithOffset(first + scrollOffset, gap);
        }
        View view = layoutManager.findViewByPosition(first);
        Objects.requireNonNull(view);
        // For example, with first 5, viewHolderPosition 7, scrollOffset 2 and a bottom edge of
        // 120, the Runnable scrolls to position 8 with offset 120.
        gap = view.getBottom();
        // The row below the first visible one moved down by scrollOffset rows; it is put back just
        // below it.
        return () -> layoutManager.scrollToPositionWithOffset(first + 1 + scrollOffset, gap);
    }
}
