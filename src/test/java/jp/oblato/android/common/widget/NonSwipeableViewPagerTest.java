/*
 * Gives pager tests a three-page adapter of plain views. The first test moves a plain
 * InterruptableViewPager with arrow keys and checks that the current item follows and stops at the
 * last page. The second checks that NonSwipeableViewPager reports a right arrow as consumed
 * without moving, and claims no touch down. Each test builds its own pager on the application
 * context, so the tests share no state.
 */
package jp.oblato.android.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.InterruptableViewPager;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tree's InterruptableViewPager, as NonSwipeableViewPager and StampCategorySheet use it: key
 * paging goes on without an interruption and is swallowed with one; swiping can be switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class NonSwipeableViewPagerTest {

    /**
     * Each page is a bare View that is added to the container and returned as the page's object,
     * so isViewFromObject can match a page to its view by identity.
     */
    private static PagerAdapter pages(final Context context, final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(context);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, which keeps the container's
                // children in step with the pages the pager keeps.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
    }

    /**
     * A single ACTION_DOWN at (10, 10), with down time and event time both now and no meta state.
     */
    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
    }

    @Test
    public void keysTurnPagesWithoutInterruption() {
        Context context = RuntimeEnvironment.getApplication();
        InterruptableViewPager pager = new InterruptableViewPager(context, null);
        pager.setAdapter(pages(context, 3));

        assertTrue(pager.arrowScroll(View.FOCUS_RIGHT));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.arrowScroll(View.FOCUS_RIGHT));
        assertEquals(2, pager.getCurrentItem());
        // the last page: nothing to the right
        assertFalse(pager.arrowScroll(View.FOCUS_RIGHT));
        // One left arrow from page 2 gives page 1, so key paging works in both directions.
        assertTrue(pager.arrowScroll(View.FOCUS_LEFT));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void nonSwipeablePagerSwallowsKeysAndTouches() {
        Context context = RuntimeEnvironment.getApplication();
        NonSwipeableViewPager pager = new NonSwipeableViewPager(context, null);
        pager.setAdapter(pages(context, 3));

        // the key is consumed, but the page stays
        assertTrue(pager.arrowScroll(View.FOCUS_RIGHT));
        // The call returned true, yet the pager is still on item 0: the key is taken without
        // turning the page.
        assertEquals(0, pager.getCurrentItem());
        // no page to the left: not consumed
        assertFalse(pager.arrowScroll(View.FOCUS_LEFT));

        MotionEvent event = down();
        assertFalse(pager.onInterceptTouchEvent(event));
        assertFalse(pager.onTouchEvent(event));
        // MotionEvent.obtain takes the event from a shared pool, so it is recycled once both
        // checks are done.
        event.recycle();
    }
}
