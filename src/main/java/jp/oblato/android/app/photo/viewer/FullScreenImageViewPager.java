package jp.oblato.android.app.photo.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 全画面画像表示用のViewPager
 */
public class FullScreenImageViewPager extends ViewPager {

    public FullScreenImageViewPager(final Context context) {
        super(context);
    }

    public FullScreenImageViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pinch zoom on a page can hand the pager a pointer index it no longer tracks; such an event
     * is dropped instead of crashing the screen.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
