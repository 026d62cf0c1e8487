/*
 * Shows a plain text message, such as an empty-state note, in a single list item by writing the
 * bound string into the layout's text view.
 */
package jp.oblato.android.app.community.view.renderer;

import android.view.View;
import android.widget.TextView;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;

public class TextRenderer extends AdapterItem<String> {

    @Override
    protected int getLayoutResId() {
        return R.layout.community_view_community_empty_view;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    protected void onPostBindItem(int i, ItemViewHolder itemViewHolder, String s) {
        // A null string leaves the text view's current contents unchanged instead of clearing it.
        if (s != null) {
            ((TextView) itemViewHolder.itemView.findViewById(R.id.empty_comment_text)).setText(s);
        }
    }
}
