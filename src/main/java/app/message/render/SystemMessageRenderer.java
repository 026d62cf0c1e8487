/*
 * Renders a system notice as one line of formatted text below the header the base renderer binds.
 */
package app.message.render;

import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

import ui.holder.TextItemHolder;
import jp.oblato.android.R;
import jp.oblato.api.entity.message.MixiMessageV2;
import app.feed.view.ViewAttacher;

public class SystemMessageRenderer extends MessageRenderer {

    @Inject
    public SystemMessageRenderer(final Context context) {
        // Rows use TextItemHolder, and bindContent casts the tag to it.
        super(context, TextItemHolder.class);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.message_system;
    }

    @Override
    protected final String getRenderName() {
        return "SystemMessageRenderer";
    }

    @Override
    protected final void bindView(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        bindContent(index, row, tag, value);
    }

    @Override
    protected final void bindContent(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        // The base binds the load-more frame and the date header. It leaves the subject and avatar
        // alone when the first compound body's render type is SYSTEM.
        super.bindContent(index, row, tag, value);

        TextItemHolder holder = (TextItemHolder) tag;

        // getBody decides whether the line shows, but the text shown comes from the first compound
        // body. When getBody is null or empty, the line is cleared and hidden so a recycled row
        // drops its old text.
        if (value.getBody() == null || value.getBody().isEmpty()) {
            holder.titleView2.setText(null);
            holder.titleView2.setVisibility(View.GONE);
        } else {
            holder.titleView2.setText(getTextFormatter().toSpanned(value.getFirstCompoundBody().getText(), false));
            holder.titleView2.setVisibility(View.VISIBLE);
        }
    }
}
