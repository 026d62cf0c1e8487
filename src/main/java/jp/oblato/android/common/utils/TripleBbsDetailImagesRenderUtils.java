/*
 * Fills a detail view's three image slots, left to right, from a thumbnail list, and wires each
 * shown image to open the full-screen viewer. renderImages applies a ViewVisibility state for the
 * count, clears unused slots, loads thumbnails through ImageViewLoader and sets click listeners.
 * clearImages hides everything. Unlike the comment variant, there are no resizers, and images
 * always fill from the left. attachView must fill DetailImagesViewHolder before either method is
 * used.
 */
package jp.oblato.android.common.utils;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.viewer.FullScreenImageViewerActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.media.ThumbnailProvider;
import app.feed.view.ViewAttacher;

public class TripleBbsDetailImagesRenderUtils {
    /**
     * Hides the container and every slot, then drops drawables and listeners so a reused holder
     * keeps nothing from its last render.
     */
    public static void clearImages(DetailImagesViewHolder viewHolder) {
        ViewVisibility.applyVisibility(ViewVisibility.SIZE_0, viewHolder);
        viewHolder.leftImage.setImageDrawable(null);
        viewHolder.leftImage.setOnClickListener(null);
        viewHolder.midImage.setImageDrawable(null);
        viewHolder.midImage.setOnClickListener(null);
        viewHolder.rightImage.setImageDrawable(null);
        viewHolder.rightImage.setOnClickListener(null);
    }

    /**
     * Keeps the full list, so a tap hands the viewer every item, including any past the third,
     * plus the tapped index.
     */
    private static final class DetailImageClickListener implements View.OnClickListener {
        private final List<? extends ThumbnailProvider> images;
        private final int index;

        public DetailImageClickListener(List<? extends ThumbnailProvider> images, int index) {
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

    public static void renderImages(ImageViewLoader loader, DetailImagesViewHolder viewHolder,
                                    List<? extends ThumbnailProvider> images) {
        // Null and empty lists both end in clearImages.
        if (images == null) {
            clearImages(viewHolder);
            return;
        }
        // Sizes above three fall to the default branch and show only items 0 to 2; for example,
        // five images fill left, mid and right with items 0, 1 and 2.
        switch (images.size()) {
            case 0:
                clearImages(viewHolder);
                break;
            case 1:
                // One image: only leftImage is visible. Mid and right are also cleared so nothing
                // from an earlier render stays on them.
                ViewVisibility.applyVisibility(ViewVisibility.SIZE_1, viewHolder);
                viewHolder.midImage.setOnClickListener(null);
                viewHolder.midImage.setImageDrawable(null);
                viewHolder.rightImage.setOnClickListener(null);
                viewHolder.rightImage.setImageDrawable(null);
                viewHolder.leftImage.setOnClickListener(new DetailImageClickListener(images, 0));
                loader.new DisplayOptions().load(
                        viewHolder.leftImage, images.get(0).getThumbnailUrl());
                break;
            case 2:
                // Two images: left and mid show, with the spacer between them. Right is cleared,
                // while left and mid are overwritten below.
                ViewVisibility.applyVisibility(ViewVisibility.SIZE_2, viewHolder);
                viewHolder.rightImage.setOnClickListener(null);
                viewHolder.rightImage.setImageDrawable(null);
                viewHolder.leftImage.setOnClickListener(new DetailImageClickListener(images, 0));
                loader.new DisplayOptions().load(
                    viewHolder.leftImage, images.get(0).getThumbnailUrl());
                viewHolder.midImage.setOnClickListener(new DetailImageClickListener(images, 1));
                loader.new DisplayOptions().load(
                        viewHolder.midImage, images.get(1).getThumbnailUrl());
                break;
            default:
                // Three or more: every slot and both spacers are visible, and all three slots are
                // loaded.
                ViewVisibility.applyVisibility(ViewVisibility.SIZE_3, viewHolder);
                viewHolder.leftImage.setOnClickListener(new DetailImageClickListener(images, 0));
                loader.new DisplayOptions().load(
                        viewHolder.leftImage, images.get(0).getThumbnailUrl());
                viewHolder.midImage.setOnClickListener(new DetailImageClickListener(images, 1));
                loader.new DisplayOptions().load(
                        viewHolder.midImage, images.get(1).getThumbnailUrl());
                viewHolder.rightImage.setOnClickListener(new DetailImageClickListener(images, 2));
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
         * Columns run container, left image, left-mid spacer, mid image, mid-right spacer, right
         * image. Each state shows one image per item, and a spacer only between two shown images.
         */
        SIZE_0(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE),
        SIZE_1(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
        SIZE_2(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
        SIZE_3(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE),
        ;

        private final int containerVisibility;
        private final int imageLeftVisibility;
        private final int spacerLeftMidVisibility;
        private final int imageMidVisibility;
        private final int spacerMidRightVisibility;
        private final int imageRightVisibility;

        ViewVisibility(int containerVisibility, int imageLeftVisibility,
                       int spacerLeftMidVisibility, int imageMidVisibility,
                       int spacerMidRightVisibility, int imageRightVisibility) {
            this.containerVisibility = containerVisibility;
            this.imageLeftVisibility = imageLeftVisibility;
            this.spacerLeftMidVisibility = spacerLeftMidVisibility;
            this.imageMidVisibility = imageMidVisibility;
            this.spacerMidRightVisibility = spacerMidRightVisibility;
            this.imageRightVisibility = imageRightVisibility;
        }

        /**
         * Sets all six views on every call, so no visibility from an earlier state remains.
         */
        static void applyVisibility(ViewVisibility self, DetailImagesViewHolder holder) {
            holder.container.setVisibility(self.containerVisibility);
            holder.leftImage.setVisibility(self.imageLeftVisibility);
            holder.leftMidSpacer.setVisibility(self.spacerLeftMidVisibility);
            holder.midImage.setVisibility(self.imageMidVisibility);
            holder.midRightSpacer.setVisibility(self.spacerMidRightVisibility);
            holder.rightImage.setVisibility(self.imageRightVisibility);
        }
    }

    /**
     * Fields stay null until attachView runs; renderImages and clearImages dereference all of
     * them.
     */
    public static final class DetailImagesViewHolder implements ViewAttacher {
        public View container;
        public ImageView leftImage;
        public View leftMidSpacer;
        public ImageView midImage;
        public View midRightSpacer;
        public ImageView rightImage;

        @Override
        public void attachView(@NonNull View view) {
            // If an id is missing from the view passed in, the matching field becomes null.
            container = view.findViewById(R.id.triple_bbs_detail_images_container);
            leftImage = view.findViewById(R.id.triple_bbs_images_left);
            leftMidSpacer = view.findViewById(R.id.triple_bbs_images_horizontal_spacer_left_mid);
            midImage = view.findViewById(R.id.triple_bbs_images_mid);
            midRightSpacer = view.findViewById(R.id.triple_bbs_images_horizontal_spacer_mid_right);
            rightImage = view.findViewById(R.id.triple_bbs_images_right);
        }
    }
}
