/*
 * Frame layout whose height follows its width, because both dimensions are measured with the width
 * spec.
 */
package jp.oblato.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 幅に合わせた正方形を構築する{@linkplain FrameLayout}
 */
public class SquareCellFrameLayout extends FrameLayout {
	
	public SquareCellFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, an exact width of 120 pixels yields a 120 by 120 cell.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
