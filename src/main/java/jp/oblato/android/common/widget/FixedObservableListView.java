/*
 * Each override delegates to the observable list view. On an IndexOutOfBoundsException, it reports
 * the event as unhandled or leaves the node info as far as it was filled.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * ObservableListView that swallows IndexOutOfBoundsException thrown while handling touch and accessibility events.
 */
public class FixedObservableListView extends ObservableListView {
    public FixedObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IndexOutOfBoundsException unused) {
            // False tells the framework that the event was not consumed.
            return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IndexOutOfBoundsException unused) {
            // False means the list does not intercept, so the child keeps the gesture.
            return false;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfoForItem(View view, int position, AccessibilityNodeInfo info) {
        try {
            // On an index error, the node info keeps whatever the base call set before it threw.
            super.onInitializeAccessibilityNodeInfoForItem(view, position, info);
        } catch (IndexOutOfBoundsException unused) {
        }
    }
}
