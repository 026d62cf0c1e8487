/*
 * Passes each touch event a view receives to the static forwarding method of ActionBarButton.
 */
package jp.oblato.android.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * タッチイベントを{@linkplain ActionBarButton}のタッチ処理に渡す{@linkplain android.view.View.OnTouchListener}
 */
public final class ActionBarButtonTouchListener implements View.OnTouchListener {
	public final ActionBarButton button;

	public ActionBarButtonTouchListener(ActionBarButton button) {
		this.button = button;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		ActionBarButton.forwardTouchEvent(button, event);
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// after the forward.
		return false;
	}
}
