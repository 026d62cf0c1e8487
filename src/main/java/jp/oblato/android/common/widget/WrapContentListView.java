/*
 * A ListView that, while enabled, measures against a very large AT_MOST height instead of the
 * height its parent offers, so it grows to fit all its rows; when disabled it passes the parent's
 * spec through unchanged.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 表示する数に応じて伸縮するListView
 */
public class WrapContentListView extends ListView {

    public WrapContentListView(final Context context) {
        super(context);
    }

    public WrapContentListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (isEnabled()) {
            // Shifting MAX_VALUE right by 7 keeps the size well below the top bits MeasureSpec
            // reserves for the mode, so the AT_MOST flag is not overwritten.
            final int heightMeasureSpec2 =
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec2);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
