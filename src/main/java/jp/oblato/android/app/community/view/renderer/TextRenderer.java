package jp.oblato.android.app.community.view.renderer;

import android.view.View;
import android.widget.TextView;

import app.feed.view.AdapterItem;

public class TextRenderer extends AdapterItem<String> {

    @Override
    protected int getLayoutResId() {
        return 2131492989;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void onPostBindItem(int i, ItemViewHolder itemViewHolder, String s) {
        // A null string leaves the text already in the recycled view unchanged.
        if (s != null) {
            ((TextView) itemViewHolder.itemView.findViewById(2131297021)).setText(s);
        }
    }
}
