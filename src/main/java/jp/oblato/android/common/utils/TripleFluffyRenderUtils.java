/*
 * Lays out up to three image URLs in a holder's three image slots. One image fills the bottom
 * slot, two share the left and right slots, and three or more fill all three while any further
 * images get no slot. renderImages picks a row of the ViewVisibility table by list size and sets
 * every view's visibility from it. It clears the slots it leaves unused and gives each used slot a
 * resizer, a click listener and a load through the image loader. A click opens the full-screen
 * viewer on the whole list at that slot's index. The holder must be bound to a layout holding the
 * six ids before rendering.
 */
package jp.oblato.android.common.utils;

import android.content.Intent;
import android.view.View;

import java.util.List;

import jp.oblato.R;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.common.viewholder.ViewHolder;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageLoader2;

public final class TripleFluffyRenderUtils {

    /**
     * A null list and an empty list both end in hideImages, so callers need not check for either.
     */
    public static void renderImages(ImageLoader2 imageLoader, ImageHolder holder, List<String> images) {
        if (images == null) {
            hideImages(holder);
            return;
        }
        // The list size picks the case, and every size above two falls into default, which reads
        // only indexes 0 to 2.
        switch (images.size()) {
            case 0:
                hideImages(holder);
                break;

            case 1:
                holder.container.setVisibility(ViewVisibility.SIZE_1.containerVisibility);
                holder.left.setVisibility(ViewVisibility.SIZE_1.leftVisibility);
                holder.right.setVisibility(ViewVisibility.SIZE_1.rightVisibility);
                holder.bottom.setVisibility(ViewVisibility.SIZE_1.bottomVisibility);
                holder.spacerVertical.setVisibility(ViewVisibility.SIZE_1.spacerVerticalVisibility);
                holder.spacerHorizontal.setVisibility(ViewVisibility.SIZE_1.spacerHorizontalVisibility);
                // The side slots are emptied here because, if this holder was rendered earlier
                // with two or more images, they would otherwise keep the old image and click
                // target while hidden.
                holder.left.setOnClickListener(null);
                holder.left.setImageDrawable(null);
                holder.right.setOnClickListener(null);
                holder.right.setImageDrawable(null);
                holder.bottom.setOnClickListener(new ImageClickListener(images, 0));
                // A lone image sits in the bottom slot with SINGLE_RESIZER, not in a side slot.
                holder.bottom.setImageViewResizer(FluffyImageView.SINGLE_RESIZER);
                imageLoader.getLoader().load(holder.bottom, images.get(0));
                break;

            case 2:
                holder.container.setVisibility(ViewVisibility.SIZE_2.containerVisibility);
                holder.left.setVisibility(ViewVisibility.SIZE_2.leftVisibility);
                holder.right.setVisibility(ViewVisibility.SIZE_2.rightVisibility);
                holder.bottom.setVisibility(ViewVisibility.SIZE_2.bottomVisibility);
                holder.spacerVertical.setVisibility(ViewVisibility.SIZE_2.spacerVerticalVisibility);
                holder.spacerHorizontal.setVisibility(ViewVisibility.SIZE_2.spacerHorizontalVisibility);
                holder.bottom.setOnClickListener(null);
                holder.bottom.setImageDrawable(null);
                holder.left.setOnClickListener(new ImageClickListener(images, 0));
                holder.left.setImageViewResizer(FluffyImageView.SIDE_RESIZER);
                imageLoader.getLoader().load(holder.left, images.get(0));
                holder.right.setOnClickListener(new ImageClickListener(images, 1));
                holder.right.setImageViewResizer(FluffyImageView.SIDE_RESIZER);
                imageLoader.getLoader().load(holder.right, images.get(1));
                break;

            // With five images, the slots load indexes 0, 1 and 2, yet each listener opens the
            // viewer on all five, so the viewer can page to images 3 and 4.
            default:
                holder.container.setVisibility(ViewVisibility.SIZE_3.containerVisibility);
                holder.left.setVisibility(ViewVisibility.SIZE_3.leftVisibility);
                holder.right.setVisibility(ViewVisibility.SIZE_3.rightVisibility);
                holder.bottom.setVisibility(ViewVisibility.SIZE_3.bottomVisibility);
                holder.spacerVertical.setVisibility(ViewVisibility.SIZE_3.spacerVerticalVisibility);
                holder.spacerHorizontal.setVisibility(ViewVisibility.SIZE_3.spacerHorizontalVisibility);
                holder.left.setOnClickListener(new ImageClickListener(images, 0));
                holder.left.setImageViewResizer(FluffyImageView.SIDE_RESIZER);
                imageLoader.getLoader().load(holder.left, images.get(0));
                holder.right.setOnClickListener(new ImageClickListener(images, 1));
                holder.right.setImageViewResizer(FluffyImageView.SIDE_RESIZER);
                imageLoader.getLoader().load(holder.right, images.get(1));
                holder.bottom.setOnClickListener(new ImageClickListener(images, 2));
                holder.bottom.setImageViewResizer(FluffyImageView.BOTTOM_RESIZER);
                imageLoader.getLoader().load(holder.bottom, images.get(2));
                break;
        }
    }

    /**
     * Hides all six views and drops each slot's drawable and listener, so a hidden slot shows no
     * old image and starts no viewer.
     */
    public static void hideImages(ImageHolder holder) {
        holder.container.setVisibility(ViewVisibility.SIZE_0.containerVisibility);
        holder.left.setVisibility(ViewVisibility.SIZE_0.leftVisibility);
        holder.right.setVisibility(ViewVisibility.SIZE_0.rightVisibility);
        holder.bottom.setVisibility(ViewVisibility.SIZE_0.bottomVisibility);
        holder.spacerVertical.setVisibility(ViewVisibility.SIZE_0.spacerVerticalVisibility);
        holder.spacerHorizontal.setVisibility(ViewVisibility.SIZE_0.spacerHorizontalVisibility);
        holder.left.setImageDrawable(null);
        holder.left.setOnClickListener(null);
        holder.right.setImageDrawable(null);
        holder.right.setOnClickListener(null);
        holder.bottom.setImageDrawable(null);
        holder.bottom.setOnClickListener(null);
    }

    /**
     * Each row gives visibilities in the order container, left, right, bottom, vertical spacer,
     * horizontal spacer. The vertical spacer shows only when left and right both show, and the
     * horizontal one only when the side slots and bottom all show.
     */
    private enum ViewVisibility {
        SIZE_0(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
        SIZE_1(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE),
        SIZE_2(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
        SIZE_3(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);

        private final int containerVisibility;

        private final int leftVisibility;

        private final int rightVisibility;

        private final int bottomVisibility;

        private final int spacerVerticalVisibility;

        private final int spacerHorizontalVisibility;

        ViewVisibility(int containerVisibility, int leftVisibility, int rightVisibility, int bottomVisibility, int spacerVerticalVisibility, int spacerHorizontalVisibility) {
            this.containerVisibility = containerVisibility;
            this.leftVisibility = leftVisibility;
            this.rightVisibility = rightVisibility;
            this.bottomVisibility = bottomVisibility;
            this.spacerVerticalVisibility = spacerVerticalVisibility;
            this.spacerHorizontalVisibility = spacerHorizontalVisibility;
        }
    }

    /**
     * The fields stay null until bind runs, and renderImages dereferences all six.
     */
    public static final class ImageHolder implements ViewHolder {
        public View container;

        public FluffyImageView left;

        public FluffyImageView right;

        public FluffyImageView bottom;

        public View spacerVertical;

        public View spacerHorizontal;

        public ImageHolder(View root) {
            bind(root);
        }

        /**
         * findViewById returns null for an id missing from root, and a view of another type under
         * a fluffy id fails the cast with ClassCastException.
         */
        @Override
        public final void bind(View root) {
            container = root.findViewById(R.id.fluffy_container);
            left = (FluffyImageView) root.findViewById(R.id.fluffy_left);
            right = (FluffyImageView) root.findViewById(R.id.fluffy_right);
            bottom = (FluffyImageView) root.findViewById(R.id.fluffy_bottom);
            spacerVertical = root.findViewById(R.id.spacer_vertical);
            spacerHorizontal = root.findViewById(R.id.spacer_horizontal);
        }
    }

    /**
     * Keeps the very list passed to renderImages rather than a copy, so later changes to that list
     * reach the viewer when the slot is clicked.
     */
    private static final class ImageClickListener implements View.OnClickListener {

        private final List<String> images;

        private final int position;

        public ImageClickListener(List<String> images, int position) {
            this.images = images;
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            // The intent is built from the clicked view's context, so no context has to be stored
            // ahead of time.
            Intent intent = FullScreenImageViewerActivity.createIntent(view.getContext(), images, position);
            view.getContext().startActivity(intent);
        }
    }
}
