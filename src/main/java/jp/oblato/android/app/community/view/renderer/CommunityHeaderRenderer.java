/*
 * Supplies a blank spacer item at the top of the community list. When its holder is created, the
 * activity's header layout sets the spacer's height, so list content starts below the header.
 */
package jp.oblato.android.app.community.view.renderer;

import android.view.View;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.ViewCommunityHeaderLayout;

public class CommunityHeaderRenderer extends AdapterItem<Void> {

    @Override
    protected int getLayoutResId() {
        return R.layout.community_view_community_child_header_space;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        // The activity must contain the header layout with this id; the cast and the call assume
        // it is present and of this type.
        final ViewCommunityHeaderLayout hl = (ViewCommunityHeaderLayout) getActivity().findViewById(R.id.view_community_header_layout);
        hl.setupHeaderHeight(view);
        return new ItemViewHolder(view);
    }
}
