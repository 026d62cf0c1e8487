/*
 * Fills a comment's image area from a thumbnail list, choosing a layout by count and wiring each
 * shown image to open the full-screen viewer. renderImages applies a ViewVisibility state, clears
 * unused image views, then loads thumbnails through ImageViewLoader and sets click listeners.
 * clearImages hides everything. Both methods dereference CommentImageViewHolder fields, so
 * attachView must run first.
 */
package jp.oblato.android.common.utils;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.common.widget.FluffyImageView;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.media.ThumbnailProvider;
import app.feed.view.ViewAttacher;

public class TripleBbsCommentFluffyRenderUtils {
    /**
     * Hides the area and drops every drawable and listener, so a reused holder keeps nothing from
     * its last render; resizers are left as they are.
     */
    public static void clearImages(CommentImageViewHolder viewHolder) {
        ViewVisibility.applyVisibility(ViewVisibility.SIZE_0, viewHolder);
        viewHolder.leftImage.setImageDrawable(null);
        viewHolder.leftImage.setOnClickListener(null);
        viewHolder.midImage.setImageDrawable(null);
        viewHolder.midImage.setOnClickListener(null);
        viewHolder.rightImage.setImageDrawable(null);
        viewHolder.rightImage.setOnClickListener(null);
    }

    /**
     * Keeps the whole list, so a tap sends every item, even ones past the third, to the viewer
     * along with the tapped index.
     */
    private static final class CommentImageClickListener implements View.OnClickListener {
        private final List<? extends ThumbnailProvider> images;
        private final int index;

        public CommentImageClickListener(List<? extends ThumbnailProvider> images, int index) {
            this.images = images;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = FullScreenImageViewerActivity.createIntentForItems(
                    v.getContext(), images, index);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * 幅に合わせて高さを 16:9 にする。
     */
    private static final FluffyImageView.ImageViewResizer aspect16x9Resizer =
            new FluffyImageView.ImageViewResizer() {
        @Override
        public Point resize(Point input, Point reference) {
            // Height becomes width times 9/16, truncated by the int cast: width 320 gives 180, and
            // width 100 gives 56. The input point is changed in place, and reference is unused.
            input.y = (int)(input.x * 9. / 16.);
            return input;
        }
    };
    public static void renderImages(ImageViewLoader loader, CommentImageViewHolder viewHolder,
                                    List<? extends ThumbnailProvider> images) {
        // Null and empty lists both end in clearImages.
        if (images == null) {
            clearImages(viewHolder);
            return;
        }
        // Sizes above three take the default branch and show only items 0 to 2.
        switch (images.size()) {
            case 0:
                clearImages(viewHolder);
                break;
            // One image goes to leftImage with the mid/right container hidden; mid and right are
            // still cleared so nothing from an earlier render stays on them.
            case 1:
                ViewVisibility.applyVisibility(ViewVisibility.SIZE_1, viewHolder);
                viewHolder.midImage.setOnClickListener(null);
                viewHolder.midImage.setImageDrawable(null);
                viewHolder.rightImage.setOnClickListener(null);
                viewHolder.rightImage.setImageDrawable(null);
                viewHolder.leftImage.setOnClickListener(new CommentImageClickListener(images, 0));
                loader.new DisplayOptions().load(
                        viewHolder.leftImage, images.get(0).getThumbnailUrl());
                break;
            // Two images go to mid and right with leftImage hidden. Resizers are reset to null so
            // that a 16:9 resizer set by the default branch on a reused holder does not carry
            // over.
            case 2:
                ViewVisibility.applyVisibility(ViewVisibility.SIZE_2, viewHolder);
                viewHolder.leftImage.setOnClickListener(null);
                viewHolder.leftImage.setImageDrawable(null);
                viewHolder.midImage.setOnClickListener(new CommentImageClickListener(images, 0));
                viewHolder.midImage.setImageViewResizer(null);
                loader.new DisplayOptions().load(
                        viewHolder.midImage, images.get(0).getThumbnailUrl());
                viewHolder.rightImage.setOnClickListener(new CommentImageClickListener(images, 1));
                viewHolder.rightImage.setImageViewResizer(null);
                loader.new DisplayOptions().load(
                        viewHolder.rightImage, images.get(1).getThumbnailUrl());
                break;
            default:
                // Item 0 goes to leftImage, and items 1 and 2 go to mid and right, each sized to
                // 16:9 by aspect16x9Resizer.
                ViewVisibility.applyVisibility(ViewVisibility.SIZE_3, viewHolder);
                viewHolder.leftImage.setOnClickListener(new CommentImageClickListener(images, 0));
                loader.new DisplayOptions().load(
                        viewHolder.leftImage, images.get(0).getThumbnailUrl());
                viewHolder.midImage.setOnClickListener(new CommentImageClickListener(images, 1));
                viewHolder.midImage.setImageViewResizer(aspect16x9Resizer);
                loader.new DisplayOptions().load(
                        viewHolder.midImage, images.get(1).getThumbnailUrl());
                viewHolder.rightImage.setOnClickListener(new CommentImageClickListener(images, 2));
                viewHolder.rightImage.setImageViewResizer(aspect16x9Resizer);
                loader.new DisplayOptions().load(
                        viewHolder.rightImage, images.get(2).getThumbnailUrl());
                break;
        }
    }

    /**
     * 画像の件数に応じた表示制御。
     */
    private enum ViewVisibility {
        /**
         * Columns set the container, the mid/right container, leftImage and the spacer; mid and
         * right are never toggled one by one, only through their container.
         */
        SIZE_0(View.GONE, View.GONE, View.GONE, View.GONE),
        /**
         * One image: only leftImage shows inside the container.
         */
        SIZE_1(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
        /**
         * Two images: only the mid/right container shows.
         */
        SIZE_2(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
        /**
         * Three or more: all four views are visible.
         */
        SIZE_3(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
        ;

        private final int containerVisibility;
        private final int leftAndRightImageContainerVisibility;
        private final int topVisibility;
        private final int spacerHorizontalVisibility;

        ViewVisibility(int containerVisibility, int leftAndRightImageContainerVisibility,
            int topVisibility, int spacerHorizontalVisibility) {
            this.containerVisibility = containerVisibility;
            this.leftAndRightImageContainerVisibility = leftAndRightImageContainerVisibility;
            this.topVisibility = topVisibility;
            this.spacerHorizontalVisibility = spacerHorizontalVisibility;
        }

        /**
         * Sets all four views on every call, so no visibility from a previous state is left
         * behind.
         */
        static void applyVisibility(ViewVisibility self, CommentImageViewHolder holder) {
            holder.container.setVisibility(self.containerVisibility);
            holder.leftRightContainer.setVisibility(self.leftAndRightImageContainerVisibility);
            holder.leftImage.setVisibility(self.topVisibility);
            holder.spacer.setVisibility(self.spacerHorizontalVisibility);
        }
    }

    /**
     * Fields stay null until attachView runs.
     */
    public static final class CommentImageViewHolder implements ViewAttacher {
        public View container;
        public View leftRightContainer;
        public ImageView leftImage;
        public FluffyImageView midImage;
        public FluffyImageView rightImage;
        public View spacer;

        @Override
        public void attachView(@NonNull View view) {
            container = view.findViewById(R.id.triple_bbs_comment_image_container);
            leftRightContainer = view.findViewById(R.id.triple_bbs_comment_image_container_left_right);
            leftImage = view.findViewById(R.id.triple_bbs_comment_content_image_left);
            // The generic findViewById casts to the field type, so these two ids must point at
            // FluffyImageView views.
            midImage = view.findViewById(R.id.triple_bbs_comment_content_image_mid);
            rightImage = view.findViewById(R.id.triple_bbs_comment_content_image_right);
            spacer = view.findViewById(R.id.triple_bbs_comment_image_spacer);
        }
    }
}
