package jp.oblato.android.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows and hides the content area of a list screen while its data loads.
 */
public class ContentContainerUtils {

    public static void hideContent(ViewGroup container) {
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With animate true the content fades in.
     */
    public static void showContent(ViewGroup container, boolean animate) {
        if (container == null || container.getVisibility() == View.VISIBLE) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        if (animate) {
            container.setAlpha(0f);
            container.animate().alpha(1f).start();
        }
    }
}
