/*
 * Calls getSafeInsetBottom on a display cutout; the result is not returned.
 */
package compat;

import android.view.DisplayCutout;

public final class DisplayCutoutCompat {
    public static void getBottomSafeInset(DisplayCutout cutout) {
        cutout.getSafeInsetBottom();
    }
}
