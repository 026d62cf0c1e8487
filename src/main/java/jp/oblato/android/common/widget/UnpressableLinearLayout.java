/*
 * Every call to setPressed is dropped, so neither the layout's pressed flag nor the pressed state
 * this call would pass to its children changes.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 押下状態にならない{@link android.widget.LinearLayout}。
 */
public class UnpressableLinearLayout extends LinearLayout {

    public UnpressableLinearLayout(Context context) {
        super(context);
    }

    public UnpressableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
    }
}
