package jp.oblato.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. Clearing the current
     * focus afterwards takes focus away from any text field.
     */
    public static void hideKeyboard(Activity activity) {
        final View view = activity.getWindow().getDecorView();
        if (view != null) {
            final InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            final View focused = activity.getCurrentFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }
}
