package android.support.v4.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * ViewPager whose swiping can be switched off and whose key-driven page changes a listener can
 * veto.
 */
public class InterruptableViewPager extends ViewPager {
	private static final String TAG = InterruptableViewPager.class
			.getSimpleName();
	private final Rect mTempRect;

	public interface KeyEventPageScrollInterruption {

		/**
		 * Notified that a press of the left key was received and the page is
		 * going to be paged left 1 page if no other action is taken.
		 * 
		 * @return True to stop the page 1 page left if desired.
		 */
		boolean onPageLeftFromKeyEvent();

		/**
		 * Notified that a press of the right key was received and the page is
		 * going to be paged right 1 page if no other action is taken.
		 * 
		 * @return True to stop the page right 1 page if desired.
		 */
		boolean onPageRightFromKeyEvent();
	}

	private KeyEventPageScrollInterruption mScrollInterruption;
	private boolean mEnableSwipe;

	public InterruptableViewPager(Context context) {
		super(context);
		mTempRect = new Rect();
		mScrollInterruption = null;
		mEnableSwipe = true;
	}

	public InterruptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTempRect = new Rect();
		mScrollInterruption = null;
		mEnableSwipe = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With swiping off, touches are neither intercepted nor consumed here, so other views can
		// still handle them.
		if (mEnableSwipe) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mEnableSwipe) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setEnableSwipe(boolean enabled) {
		mEnableSwipe = enabled;
	}

	/**
	 * Handle scrolling in response to an arrow key or focus navigation.
	 * 
	 * @param direction
	 *            The desired scroll direction
	 * @return Whether any scrolling was performed
	 */
	@Override
	public boolean arrowScroll(int direction) {
		View currentFocused = findFocus();
		// The pager itself holding focus counts as no focused child, so the search starts from
		// nothing.
		if (currentFocused == this) {
			currentFocused = null;
		} else if (currentFocused != null && !isChildView(currentFocused)) {
			// Focus outside this pager cannot start a search here, so its class chain is logged
			// and it is treated as no focus.
			final StringBuilder sb = new StringBuilder();
			sb.append(currentFocused.getClass().getSimpleName());
			for (ViewParent parent = currentFocused.getParent(); parent instanceof ViewGroup; parent = parent
					.getParent()) {
				sb.append(" => ").append(parent.getClass().getSimpleName());
			}
			Log.e(TAG,
					"arrowScroll tried to find focus based on non-child "
							+ "current focused view " + sb.toString());
			currentFocused = null;
		}

		boolean handled = handleScroll(currentFocused, direction);
		if (handled) {
			playSoundEffect(SoundEffectConstants
					.getContantForFocusDirection(direction));
		}
		return handled;
	}

	private boolean handleScroll(View currentFocused, int direction) {
		View nextFocused = FocusFinder.getInstance().findNextFocus(this,
				currentFocused, direction);
		// No other focusable view lies that way, so the key turns the page. Up and down with no
		// target return false.
		if (nextFocused == null || nextFocused == currentFocused) {
			// No next focus
			if (direction == View.FOCUS_LEFT || direction == View.FOCUS_BACKWARD) {
				return pageLeftFromKeyEvent();
			} else if (direction == View.FOCUS_RIGHT
					|| direction == View.FOCUS_FORWARD) {
				return pageRightFromKeyEvent();
			}
		} else {
			if (direction == View.FOCUS_LEFT) {
				// Both calls fill the shared mTempRect, so each left edge is copied into an int
				// before the next call overwrites it.
				final int nextLeft = getChildRectInPagerCoordinates(mTempRect,
						nextFocused).left;
				final int currLeft = getChildRectInPagerCoordinates(mTempRect,
						currentFocused).left;
				// A target that is not further left than the current view lies on another page, so
				// the pager pages instead, e.g. next left 300 against current left 100. With no
				// current view the rect is empty, so focus simply moves.
				if (currentFocused != null && nextLeft >= currLeft) {
					return pageLeftFromKeyEvent();
				} else {
					return nextFocused.requestFocus();
				}
			} else if (direction == View.FOCUS_RIGHT) {
				final int nextLeft = getChildRectInPagerCoordinates(mTempRect,
						nextFocused).left;
				final int currLeft = getChildRectInPagerCoordinates(mTempRect,
						currentFocused).left;
				if (currentFocused != null && nextLeft <= currLeft) {
					return pageRightFromKeyEvent();
				} else {
					return nextFocused.requestFocus();
				}
			}
		}
		return false;
	}

	/**
	 * True only when this pager is a strict ancestor; the view itself is never matched.
	 */
	private boolean isChildView(View view) {
		for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent
				.getParent()) {
			if (parent == this) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the child's bounds offset by those of its ancestors up to this
	 * pager, or an empty rect for a null child.
	 * 
	 * @param out  rect to fill, or null to use a new one
	 */
	private Rect getChildRectInPagerCoordinates(Rect out, View child) {
		if (out == null) {
			out = new Rect();
		}
		if (child == null) {
			out.set(0, 0, 0, 0);
		} else {
			out.left = child.getLeft();
			out.right = child.getRight();
			out.top = child.getTop();
			out.bottom = child.getBottom();

			// The walk stops before this pager, so the pager's own offset is not added. It reaches
			// the root if the child is not inside the pager.
			for (ViewParent parent = child.getParent(); parent instanceof ViewGroup
					&& parent != this; parent = parent.getParent()) {
				final ViewGroup parentGroup = (ViewGroup) parent;
				out.left += parentGroup.getLeft();
				out.right += parentGroup.getRight();
				out.top += parentGroup.getTop();
				out.bottom += parentGroup.getBottom();
			}
		}
		return out;
	}

	protected boolean pageLeftFromKeyEvent() {
		boolean handled = false;
		// The result is true whenever a page to the left exists, even if the listener vetoed the
		// move, so the key is still consumed.
		if (getCurrentItem() > 0) {
			handled = true;
			if (mScrollInterruption == null
					|| !mScrollInterruption.onPageLeftFromKeyEvent()) {
				setCurrentItem(getCurrentItem() - 1, true);
			}
		}
		return handled;
	}

	protected boolean pageRightFromKeyEvent() {
		boolean handled = false;
		// A null adapter or the last page gives false; with 5 pages the last index is 4.
		if (getAdapter() != null
				&& getCurrentItem() < getAdapter().getCount() - 1) {
			handled = true;
			if (mScrollInterruption == null
					|| !mScrollInterruption.onPageRightFromKeyEvent()) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
		}
		return handled;
	}

	public void setKeyEventPageScrollInterruption(
			KeyEventPageScrollInterruption interruption) {
		mScrollInterruption = interruption;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The listener is dropped on detach and must be set again after reattaching.
		mScrollInterruption = null;
		super.onDetachedFromWindow();
	}
}
