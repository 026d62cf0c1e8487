package jp.oblato.android.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.oblato.android.R;

public class LoadingViewUtils {
    /**
     * Lays the loading progress over the group's content. A group that already shows it gets no
     * second one.
     */
    public static void startLoading(ViewGroup group) {
        if (group == null || group.findViewById(R.id.loading_progress_indicator) != null) {
            return;
        }
        group.addView(LayoutInflater.from(group.getContext()).inflate(R.layout.loading_progress, group, false));
    }

    /**
     * Removes the loading progress. This does nothing when the group does not show it.
     */
    public static void finishLoading(ViewGroup group) {
        if (group == null) {
            return;
        }
        View indicator = group.findViewById(R.id.loading_progress_indicator);
        if (indicator != null) {
            ((ViewGroup) indicator.getParent()).removeView(indicator);
        }
    }
}
