package jp.oblato.android.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards a {@link android.view.MotionEvent} acquired by a {@link android.view.View} to the {@link BadgeButton}.
 */
public final class BadgeButtonTouchForwarder implements View.OnTouchListener {
	public final BadgeButton button;

	public BadgeButtonTouchForwarder(final BadgeButton button) {
		this.button = button;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// The event is passed unchanged, so its coordinates stay relative to the touched view, not
		// the button.
		button.onTouchEvent(event);
		// 後続のイベント処理を妨げないようにイベントを消費しない。
		return false;
	}
}
