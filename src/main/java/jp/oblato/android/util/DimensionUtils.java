/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 5.
 */
package jp.oblato.android.util;

import android.content.res.Resources;

public class DimensionUtils {

    public static int dpToPx(Resources resources, int dp) {
        return (int) ((((float) dp) * resources.getDisplayMetrics().density) + 0.5f);
    }
}
