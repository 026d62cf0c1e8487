package jp.oblato.android.util;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

public class TintUtils {
    /**
     * Tints the view's background (for an EditText, its underline) with one color for every state.
     */
    public static void setTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }
}
