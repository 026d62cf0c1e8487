/*
 * A TextView that recovers when measuring or setting text throws ArrayIndexOutOfBoundsException.
 * It replaces the current text with its plain String form and tries again. Styled spans are lost,
 * but the characters stay the same.
 */
package jp.oblato.compatibility.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCompat extends TextView {

	/**
	 * {@inheritDoc}
	 *
	 * @see TextView
	 */
	public TextViewCompat(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see TextView#onMeasure(int, int)
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (final ArrayIndexOutOfBoundsException ex) {
			/*
			 * 事象：TextView#onMeasure() が ArrayIndexOutOfBoundsException をスローする場合がある．
			 * 対処：一度 toString() をかます事で、全く同じでは無いが同等の CharSequence を再セットし、再度 measure() を試みる．
			 */
			final CharSequence text = this.getText();
			if (text != null) {
				super.setText(text.toString());
				// The measure is retried only once, so a second exception propagates. When
				// getText() returns null, the exception is swallowed and no measure is retried.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	public final void setText(final CharSequence text, final BufferType type) {
		try {
			super.setText(text, type);
		} catch (final ArrayIndexOutOfBoundsException ex) {
			/*
			 * 対処：一度 toString() をかます事で、全く同じでは無いが同等の CharSequence を再セットする．
			 */
			if (text != null) {
				super.setText(text.toString());
			} else {
				super.setText(null);
			}
		}
	}

}
