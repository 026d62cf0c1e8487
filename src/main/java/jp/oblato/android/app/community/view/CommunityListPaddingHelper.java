/*
 * Sets a RecyclerView's bottom padding to community_list_compose_padding_bottom when the
 * activity's compose button is visible, keeping the other three paddings; a hidden or gone button
 * leaves the padding untouched.
 */
package jp.oblato.android.app.community.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import jp.oblato.android.R;

public class CommunityListPaddingHelper {

    private CommunityListPaddingHelper() {
        // Cannot instance
    }

    static void applyListPadding(FragmentActivity activity, RecyclerView list) {
        // The activity layout must contain compose_button; if findViewById returns null, the
        // visibility check throws.
        View composePanel = activity.findViewById(R.id.compose_button);
        if (composePanel.getVisibility() == View.VISIBLE) {
            int dimensionOffset = activity.getResources()
                    .getDimensionPixelSize(R.dimen.community_list_compose_padding_bottom);
            list.setPadding(
                    list.getPaddingLeft(),
                    list.getPaddingTop(),
                    list.getPaddingRight(),
                    dimensionOffset
            );
        }
    }
}
