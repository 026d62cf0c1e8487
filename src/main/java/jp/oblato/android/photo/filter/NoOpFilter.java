/*
 * Leaves the pixel array untouched, so applying this filter keeps the image as it is.
 */
package jp.oblato.android.photo.filter;

/**
 * 変更をしないフィルタ
 */
public class NoOpFilter extends ImageFilter {

    @Override
    protected final void applyToPixels(int width, int height, int[] pixels) {
    }

}
