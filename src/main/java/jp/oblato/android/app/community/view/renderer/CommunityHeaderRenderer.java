package jp.oblato.android.app.community.view.renderer;

import android.view.View;

import app.feed.view.AdapterItem;
import jp.oblato.android.app.community.view.ViewCommunityHeaderLayout;

public class CommunityHeaderRenderer extends AdapterItem<Void> {

    @Override
    protected int getLayoutResId() {
        return 2131492987;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        // The header layout is looked up in the activity, not in the item view, and it sets this
        // item's height.
        final ViewCommunityHeaderLayout hl = (ViewCommunityHeaderLayout) getActivity().findViewById(2131298132);
        hl.setupHeaderHeight(view);
        return new ItemViewHolder(view);
    }
}
