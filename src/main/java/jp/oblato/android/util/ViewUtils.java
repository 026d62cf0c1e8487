/*
 * Converts dp to pixels through DimensionUtils, and sizes square thumbnails so that four fit
 * across the screen's shorter side.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * View の寸法の計算。
 */
public final class ViewUtils {

    /** 横一列に並べるサムネイルの数 */
    private static final int THUMBNAILS_PER_ROW = 4;

    private ViewUtils() {
        // do nothing
    }

    public static int dpToPx(final Context context, final int dp) {
        return DimensionUtils.dpToPx(context.getResources(), dp);
    }

    /**
     * 画面の短い辺を一列分のサムネイルで割った一辺の長さ (px)。
     */
    public static float calculateThumbnailSize(final WindowManager windowManager) {
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The shorter side is used so the size is the same in portrait and landscape.
        final int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Float division keeps the fraction, for example a 1080x1920 screen gives 1080 / 4 = 270.0
        // px, and a 1366-px short side gives 341.5.
        return (float) shortSide / THUMBNAILS_PER_ROW;
    }
}
