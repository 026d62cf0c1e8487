/*
 * Image view that can size itself from its width or height, using the current image's shape,
 * through a pluggable resizer. Setting a drawable or bitmap records its pixel size; when no size
 * is known, nullBitmapSize is used instead, so measuring still has a shape. onMeasure hands the
 * spec sizes and that shape to the resizer and uses the point it returns. With resizing off or no
 * resizer, it measures normally.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class FluffyImageView extends AppCompatImageView {
    public static final FluffyDefaultResizeStrategy DEFAULT_RESIZER = new FluffyDefaultResizeStrategy();
    /**
     * Shape used when no image size is known; under HEIGHT_FROM_WIDTH, 4:3 gives a height three
     * quarters of the width.
     */
    public static final Point DEFAULT_BITMAP_SIZE = new Point(4, 3);
    /**
     * Example: width 400 with a 4x3 image gives height 300.
     */
    public static final ImageViewResizer HEIGHT_FROM_WIDTH = new ImageViewResizer() {
        @Override
        public final Point resize(Point originalSize, Point bitmapSize) {
            originalSize.y = (int) ((float) originalSize.x * bitmapSize.y / bitmapSize.x);
            return originalSize;
        }
    };
    public static final ImageViewResizer WIDTH_FROM_HEIGHT;
    private Point bitmapSize;
    private ImageViewResizer resizer = DEFAULT_RESIZER;
    /**
     * Reused on each pass instead of allocating; resizers write into it and may return it.
     */
    private final Point measuredSize = new Point();
    private Point nullBitmapSize = DEFAULT_BITMAP_SIZE;
    private boolean resizeEnabled = true;

    public interface ImageViewResizer {
        Point resize(Point originalSize, Point bitmapSize);
    }

    static {
        new ImageViewResizer() {
            @Override
            public final Point resize(Point originalSize, Point bitmapSize) {
                originalSize.y = (int) (originalSize.x * 1.0f / 2.0f);
                return originalSize;
            }
        };
        new ImageViewResizer() {
            @Override
            public final Point resize(Point originalSize, Point bitmapSize) {
                int width = (int) ((float) originalSize.y * bitmapSize.x / bitmapSize.y);
                int currentWidth = originalSize.x;
                if (currentWidth >= width || currentWidth == 0) {
                    originalSize.x = width;
                }
                return originalSize;
            }
        };
        // Example: height 300 with a 4x3 image gives width 400.
        WIDTH_FROM_HEIGHT = new ImageViewResizer() {
            @Override
            public final Point resize(Point originalSize, Point bitmapSize) {
                originalSize.x = (int) ((float) originalSize.y * bitmapSize.x / bitmapSize.y);
                return originalSize;
            }
        };
        new ImageViewResizer() {
            @Override
            public final Point resize(Point originalSize, Point bitmapSize) {
                originalSize.y = originalSize.x;
                return originalSize;
            }
        };
        new Point(1, 2);
        new Point(1, 1);
    }

    public FluffyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getBitmapSize returns null only when nullBitmapSize has been set to null and no image
        // size is recorded.
        if (!this.resizeEnabled || getBitmapSize() == null || this.resizer == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the spec sizes are used, not their modes, so the resizer treats a parent's upper
        // limit and an exact size alike.
        this.measuredSize.set(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        Point resized = this.resizer.resize(this.measuredSize, getBitmapSize());
        // The result is set directly, without clamping it to the specs.
        setMeasuredDimension(resized.x, resized.y);
    }

    private Point getBitmapSize() {
        return this.bitmapSize == null ? this.nullBitmapSize : this.bitmapSize;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // Drawables without an intrinsic size report -1, and the previously recorded size is
            // then kept.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
                this.bitmapSize = new Point(intrinsicWidth, intrinsicHeight);
            }
        } else {
            this.bitmapSize = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // A resource's size is not known here, so measuring falls back to nullBitmapSize.
        this.bitmapSize = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            this.bitmapSize = new Point(bm.getWidth(), bm.getHeight());
        } else {
            this.bitmapSize = null;
        }
        super.setImageBitmap(bm);
    }

    public void setEnableResize(boolean enableResize) {
        this.resizeEnabled = enableResize;
    }

    public void setBitmapSize(Point bitmapSize) {
        // Overrides the recorded size until the next setImage call replaces or clears it.
        this.bitmapSize = bitmapSize;
    }

    public void setImageViewResizer(ImageViewResizer resizer) {
        this.resizer = resizer;
    }

    public void setNullBitmapSize(Point bitmapSize) {
        this.nullBitmapSize = bitmapSize;
    }

    public Point getNullBitmapSize() {
        return this.nullBitmapSize;
    }

    public ImageViewResizer getImageViewResizer() {
        return this.resizer;
    }
}
