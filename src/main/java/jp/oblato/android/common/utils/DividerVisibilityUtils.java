/*
 * Shows or hides the grid, list and lite icons, and chooses whether their LinearLayoutCompat draws
 * middle dividers. A hidden grid icon is always GONE. A hidden list or lite icon is GONE only when
 * every icon before it is visible, and INVISIBLE otherwise. Dividers are drawn only if no icon
 * ends up INVISIBLE.
 */
package jp.oblato.android.common.utils;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

public class DividerVisibilityUtils {
    public static void applyVisibility(LinearLayoutCompat divider, View gridIcon, View listIcon, View liteIcon, boolean gridViewVisible, boolean listViewVisible, boolean liteListViewVisible) {
        boolean needDivider = false;

        if (gridViewVisible) {
            gridIcon.setVisibility(View.VISIBLE);
        } else {
            gridIcon.setVisibility(View.GONE);
            needDivider = true;
        }

        if (listViewVisible) {
            listIcon.setVisibility(View.VISIBLE);
            needDivider = false;
        } else {
            if (gridViewVisible) {
                listIcon.setVisibility(View.GONE);
            } else {
                listIcon.setVisibility(View.INVISIBLE);
                needDivider = true;
            }
        }

        if (liteListViewVisible) {
            liteIcon.setVisibility(View.VISIBLE);
        } else {
            if (listViewVisible && gridViewVisible) {
                liteIcon.setVisibility(View.GONE);
            } else {
                liteIcon.setVisibility(View.INVISIBLE);
                needDivider = true;
            }
        }

        // For example, with grid and list shown and lite hidden, lite is GONE and dividers show;
        // with grid shown and list and lite hidden, lite is INVISIBLE and no dividers show.
        if (needDivider) {
            divider.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_NONE);
        } else {
            divider.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
        }
    }
}
