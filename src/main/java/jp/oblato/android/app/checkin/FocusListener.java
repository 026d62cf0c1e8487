/*
 * Calls CreateMySpotActivity.updateTextLength on every focus change. hasFocus is ignored, so both
 * gaining and losing focus trigger it.
 */
package jp.oblato.android.app.checkin;

import android.view.View;

/**
 * 入力欄のフォーカスが移ったら、フォーカスのある欄の文字数を表示する。
 */
final class FocusListener implements View.OnFocusChangeListener {
    private final CreateMySpotActivity activity;

    FocusListener(final CreateMySpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        activity.updateTextLength();
    }
}
