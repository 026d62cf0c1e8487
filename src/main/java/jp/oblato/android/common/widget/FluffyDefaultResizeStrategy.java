/*
 * Resizer that sets height from width, following the image's shape but never going taller than the
 * configured aspect ratio allows; the no-argument form uses 1:1.
 */
package jp.oblato.android.common.widget;

import android.graphics.Point;

public class FluffyDefaultResizeStrategy implements FluffyImageView.ImageViewResizer {
    private final float aspectHeight;
    private final float aspectWidth;

    public FluffyDefaultResizeStrategy() {
        this(1.0f, 1.0f);
    }

    public FluffyDefaultResizeStrategy(float aspectWidth, float aspectHeight) {
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    public final Point resize(Point originalSize, Point bitmapSize) {
        float bitmapAspect = (float) bitmapSize.x / bitmapSize.y;
        float minimumAspect = this.aspectWidth / this.aspectHeight;
        int width = originalSize.x;
        // Example at 1:1 with width 300: a 100x200 image has aspect 0.5, which is not above 1, so
        // height is capped at 300; a 400x300 image gives 300*300/400 = 225.
        int height = bitmapAspect <= minimumAspect ? (int) (width * this.aspectHeight / this.aspectWidth) : (int) (width * (float) bitmapSize.y / bitmapSize.x);
        // The passed point is changed in place and returned.
        originalSize.y = height;
        return originalSize;
    }
}
