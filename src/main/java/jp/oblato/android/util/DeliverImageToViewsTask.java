/*
 * Delivers one loaded bitmap to the set of ImageViews that requested a URL, and is meant to run as
 * a posted task. It first hands the set to ImageViewUrlLoader.cancelStaleViews. It then applies
 * the bitmap and scale settings to each view, using the ViewTag stored on that view.
 */
package jp.oblato.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashSet;

class DeliverImageToViewsTask implements Runnable {

    final ImageViewUrlLoader loader;
    final String url;
    /**
     * Raw set: every element must be an ImageView whose tag is a ViewTag, or run throws.
     */
    final HashSet views;
    final Bitmap bitmap;
    final int status;

    DeliverImageToViewsTask(ImageViewUrlLoader loader, String url, HashSet views, Bitmap bitmap, int status) {
        this.loader = loader;
        this.url = url;
        this.views = views;
        this.bitmap = bitmap;
        this.status = status;
    }

    @Override
    public void run() {
        ImageViewUrlLoader.cancelStaleViews(url, views);
        for (ImageView view : (HashSet<ImageView>) views) {
            ImageViewUrlLoader.ViewTag tag = (ImageViewUrlLoader.ViewTag) view.getTag();
            // A view may have been reused for another URL since the request began, so only views
            // still tagged with this URL get the bitmap. The scale settings below still apply to
            // every view in the set.
            if (tag.url.equals(url)) {
                view.setImageBitmap(bitmap);
            }
            // This comes before the 408 check so that a timed-out load overrides the tag's scale
            // type with CENTER.
            if (tag.scaleType != null) {
                view.setScaleType(tag.scaleType);
            }
            // 408: HTTP request timeout
            if (status == 408) {
                view.setScaleType(ImageView.ScaleType.CENTER);
            }
            if (loader.cache != null) {
                bitmap.getWidth();
                bitmap.getHeight();
            }
        }
    }
}
