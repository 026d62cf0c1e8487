/*
 * Passes each touch event a view receives to the static forwarding method of BadgeButton.
 */
package jp.oblato.android.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチイベントを{@linkplain BadgeButton}のタッチ処理に渡す{@linkplain android.view.View.OnTouchListener}
 */
public final class BadgeButtonTouchListener implements View.OnTouchListener {
	public final BadgeButton button;

	public BadgeButtonTouchListener(final BadgeButton button) {
		this.button = button;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		BadgeButton.forwardTouchEvent(button, event);
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after the forward.
		return false;
	}
}
