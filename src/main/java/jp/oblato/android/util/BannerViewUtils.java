package jp.oblato.android.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BannerViewUtils {

    public static void removeBannerView(ViewGroup view) {
        if (view != null) {
            View bannerView = view.findViewById(2131297482);
            if (bannerView != null) {
                view.removeView(bannerView);
            }
        }
    }

    public static void addBannerView(ViewGroup view) {
        if (view != null && view.findViewById(2131297482) == null) {
            View bannerView = LayoutInflater.from(view.getContext()).inflate(2131493089, view, false);
            view.addView(bannerView);
        }
    }
}
