package jp.oblato.android.app.community.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public class CommunityListPaddingHelper {

    private CommunityListPaddingHelper() {
        // Cannot instance
    }

    /**
     * Only when the view with this id is visible is the list's bottom padding replaced by a fixed
     * dimension; the other sides stay. The view must exist in the activity.
     */
    static void applyListPadding(FragmentActivity activity, RecyclerView list) {
        View composePanel = activity.findViewById(2131296876);
        if (composePanel.getVisibility() == View.VISIBLE) {
            int dimensionOffset = activity.getResources()
                    .getDimensionPixelSize(2131165309);
            list.setPadding(
                    list.getPaddingLeft(),
                    list.getPaddingTop(),
                    list.getPaddingRight(),
                    dimensionOffset
            );
        }
    }
}
