/*
 * Adds or removes one loading-indicator view in a container, found by its view id; both methods do
 * nothing for a null container.
 */
package jp.oblato.android.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import jp.oblato.android.R;

public class BannerViewUtils {

    public static void removeBannerView(ViewGroup view) {
        if (view != null) {
            View bannerView = view.findViewById(R.id.loading_progress_indicator);
            if (bannerView != null) {
                view.removeView(bannerView);
            }
        }
    }

    public static void addBannerView(ViewGroup view) {
        // The id check stops repeated calls from adding a second indicator.
        if (view != null && view.findViewById(R.id.loading_progress_indicator) == null) {
            View bannerView = LayoutInflater.from(view.getContext()).inflate(R.layout.loading_progress, view, false);
            view.addView(bannerView);
        }
    }
}
