/*
 * Stores a display cutout layout mode in a window's layout params.
 */
package compat;

import android.view.WindowManager;

public final class WindowCutoutCompat {
    public static void setCutoutMode(WindowManager.LayoutParams attrs, int cutoutMode) {
        attrs.layoutInDisplayCutoutMode = cutoutMode;
    }
}
