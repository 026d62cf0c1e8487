/*
 * View pager whose constructor turns off swipe paging and sets a NoOpViewPagerListener for
 * key-event page-scroll interruption.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.InterruptableViewPager;

public class NonSwipeableViewPager extends InterruptableViewPager {
    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableSwipe(false);
        setKeyEventPageScrollInterruption(new NoOpViewPagerListener());
    }
}
