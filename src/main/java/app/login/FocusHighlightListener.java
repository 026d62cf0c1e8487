/*
 * Tints an EditText's background with one color while it has focus and another color while it does
 * not.
 */
package app.login;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;

/**
 * EditText にフォーカスがあたったときのみ指定した色でハイライトする
 */
 public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final int focusedColor;
    public final int unfocusedColor;
    public final EditText editText;

     public FocusHighlightListener(EditText editText, int focusedColor, int unfocusedColor) {
        this.editText = editText;
        this.focusedColor = focusedColor;
        this.unfocusedColor = unfocusedColor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // SRC_ATOP draws the color only over the background's opaque pixels, so the drawable
            // keeps its shape.
            editText.getBackground().setColorFilter(focusedColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            editText.getBackground().setColorFilter(unfocusedColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
