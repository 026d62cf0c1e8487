/*
 * Extends ViewPager so that swiping can be switched off and arrow keys either move focus or turn
 * pages. arrowScroll asks FocusFinder for the next view; when focus would move against the key's
 * direction or no view is found, it turns the page instead, through pageRightFromKeyEvent for
 * right or forward and inline code for left or backward. While a KeyEventPageScrollInterruption is
 * set, those page turns are reported as handled but not performed, and detaching clears it.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class InterruptableViewPager extends ViewPager {
   // When set, key-driven page changes are reported as handled but not performed.
   private KeyEventPageScrollInterruption mScrollInterruption;
   /**
    * When false, touch events are neither intercepted nor handled, so swipes never turn pages.
    */
   private boolean mEnableSwipe = true;
   /**
    * Reused by arrowScroll for bounds lookups.
    */
   private final Rect mTempRect = new Rect();

   public InterruptableViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.mScrollInterruption = null;
   }

   // Returns the view's bounds in this pager's coordinates.
   private Rect getChildRectInPagerCoordinates(View view, Rect outRect) {
      Rect rect = outRect;
      // Uses the caller's rect when given and only allocates otherwise.
      if (outRect == null) {
         rect = new Rect();
      }

      // A null view yields an empty rect, so its left edge reads as 0.
      if (view == null) {
         rect.set(0, 0, 0, 0);
         return rect;
      } else {
         rect.left = view.getLeft();
         rect.right = view.getRight();
         rect.top = view.getTop();
         rect.bottom = view.getBottom();

         // Adds each ancestor's edges while walking up, stopping at the pager itself or at a
         // parent that is not a ViewGroup.
         for(ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = ((ViewGroup)parent).getParent()) {
            ViewGroup group = (ViewGroup)parent;
            if (parent == this) {
               break;
            }

            rect.left += group.getLeft();
            rect.right += group.getRight();
            rect.top += group.getTop();
            rect.bottom += group.getBottom();
         }

         return rect;
      }
   }

   /**
    * Returns false with no adapter or on the last page, e.g. count 3 and current item 2; otherwise
    * true, even when an interruption skips the move.
    */
   protected final boolean pageRightFromKeyEvent() {
      if (this.getAdapter() != null) {
         if (this.getCurrentItem() >= this.getAdapter().getCount() - 1) {
            return false;
         } else {
            if (this.mScrollInterruption == null) {
               this.setCurrentItem(this.getCurrentItem() + 1, true);
            }

            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public final boolean arrowScroll(int direction) {
      View focused = this.findFocus();
      // Focus on the pager itself counts as no focus.
      if (focused == this) {
         focused = null;
      } else if (focused != null) {
         boolean isChild = false;
         for (ViewParent parent = focused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            if (parent == this) {
               isChild = true;
               break;
            }
         }

         // A focused view outside this pager is logged with its chain of ancestor class names and
         // then treated as no focus.
         if (!isChild) {
            StringBuilder builder = new StringBuilder();
            builder.append(focused.getClass().getSimpleName());

            for (ViewParent parent = focused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
               builder.append(" => ");
               builder.append(parent.getClass().getSimpleName());
            }

            Log.e("InterruptableViewPager", "arrowScroll tried to find focus based on non-child current focused view " + builder);
            focused = null;
         }
      }

      View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
      boolean handled = false;
      // 17, 66, 1 and 2 are View.FOCUS_LEFT, FOCUS_RIGHT, FOCUS_BACKWARD and FOCUS_FORWARD.
      if (next != null && next != focused) {
         Rect rect = this.mTempRect;
         // With a target found, only left and right can be handled; any other direction returns
         // false.
         if (direction != 17) {
            if (direction == 66) {
               // Both lookups fill mTempRect, so each left edge is copied out before the next call
               // overwrites it.
               int nextLeft = this.getChildRectInPagerCoordinates(next, rect).left;
               int currentLeft = this.getChildRectInPagerCoordinates(focused, rect).left;
               // A target not to the right of the current view means focus would move the wrong
               // way, so the page advances instead.
               if (focused != null && nextLeft <= currentLeft) {
                  handled = this.pageRightFromKeyEvent();
               } else {
                  handled = next.requestFocus();
               }
            }
         } else {
            int nextLeft = this.getChildRectInPagerCoordinates(next, rect).left;
            int currentLeft = this.getChildRectInPagerCoordinates(focused, rect).left;
            if (focused != null && nextLeft >= currentLeft) {
               // On the first page nothing happens and the key stays unhandled.
               if (this.getCurrentItem() > 0) {
                  if (this.mScrollInterruption == null) {
                     this.setCurrentItem(this.getCurrentItem() - 1, true);
                  }

                  handled = true;
               }
            } else {
               handled = next.requestFocus();
            }
         }
      } else if (direction != 17 && direction != 1) {
         if (direction == 66 || direction == 2) {
            handled = this.pageRightFromKeyEvent();
         }
      } else if (this.getCurrentItem() > 0) {
         if (this.mScrollInterruption == null) {
            this.setCurrentItem(this.getCurrentItem() - 1, true);
         }

         handled = true;
      }

      if (handled) {
         // A sound plays only when the key was handled.
         this.playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
      }

      return handled;
   }

   @Override
   protected final void onDetachedFromWindow() {
      // Dropping the interruption before detaching lets key paging move pages again if the view is
      // attached later.
      this.mScrollInterruption = null;
      super.onDetachedFromWindow();
   }

   @Override
   public final boolean onInterceptTouchEvent(MotionEvent event) {
      return this.mEnableSwipe ? super.onInterceptTouchEvent(event) : false;
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      return this.mEnableSwipe ? super.onTouchEvent(event) : false;
   }

   public void setEnableSwipe(boolean enabled) {
      this.mEnableSwipe = enabled;
   }

   public void setKeyEventPageScrollInterruption(KeyEventPageScrollInterruption interruption) {
      this.mScrollInterruption = interruption;
   }

   public interface KeyEventPageScrollInterruption {
   }
}
