package jp.oblato.android.app.photo.viewer;

import android.view.GestureDetector;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

/**
 * 画像の縦フリックの受け取り
 */
final class VerticalFlingListener extends GestureDetector.SimpleOnGestureListener {
    final ImagePageFragment fragment;
    final PhotoView photoView;

    VerticalFlingListener(final ImagePageFragment fragment, final PhotoView photoView) {
        this.fragment = fragment;
        this.photoView = photoView;
    }

    /**
     * As PhotoView's own single-fling hook does: a zoomed-in image or a multi-finger gesture is
     * left to the pan and zoom handling.
     */
    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        if (e1 == null || photoView.getScale() > 1.0F || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        return ImagePageFragment.handleVerticalFling(fragment, e1, e2);
    }
}
