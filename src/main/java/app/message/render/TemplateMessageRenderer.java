/*
 * Renders a template message in one of two layouts. The current user's own message shows its text,
 * time and action layout. Another person's shows their name, the time, the text and a divider. The
 * views of the unused layout are cleared so recycled rows carry nothing over. Message text is
 * turned into spanned text and then passed to LinkifyUtil with MESSAGE_DETAIL as the analytics
 * source.
 */
package app.message.render;

import android.content.Context;
import android.view.View;

import com.google.inject.Inject;

import ui.holder.ExtendedItemHolder;
import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.R;
import jp.oblato.android.util.DateFormatter;
import jp.oblato.android.util.LinkifyUtil;
import jp.oblato.api.entity.message.MixiMessageV2;
import jp.oblato.entity.MixiPerson;
import app.feed.view.ViewAttacher;

public class TemplateMessageRenderer extends MessageRenderer {

    @Inject
    public TemplateMessageRenderer(final Context context) {
        // Rows use ExtendedItemHolder, and bindContent casts the tag to it.
        super(context, ExtendedItemHolder.class);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.message_template;
    }

    @Override
    protected final String getRenderName() {
        return "TemplateMessageRenderer";
    }

    @Override
    protected final void bindView(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        bindContent(index, row, tag, value);
    }

    @Override
    protected final void bindContent(int index, View row, ViewAttacher tag, MixiMessageV2 value) {
        super.bindContent(index, row, tag, value);

        ExtendedItemHolder holder = (ExtendedItemHolder) tag;

        // Same author rule as the base: getFrom, otherwise getSender.
        MixiPerson person = value.getFrom() != null ? value.getFrom() : value.getSender();
        boolean isMyself = person.getId().equals(getMyselfId());

        if (isMyself) {
            // The text is set before linkify runs, so the call works on this message's text.
            holder.textOne.setText(getTextFormatter().toSpanned(value.getFirstCompoundBody().getText(), false));
            LinkifyUtil.linkify(getActivity(), holder.textOne, 3, MixiAnalyticFrom.MESSAGE_DETAIL, null);
            holder.textTwo.setText(DateFormatter.formatTime(value.getCreatedAt()));
            holder.actionLayout.setVisibility(View.VISIBLE);

            // Clear the other person's layout so a recycled row shows none of it.
            holder.titleView3.setText(null);
            holder.subtitleView2.setText(null);
            holder.statusView.setText(null);
            holder.divider.setVisibility(View.GONE);
        } else {
            // The display name and the text both go through the emoji formatter; the text is
            // linkified after it is set.
            holder.titleView3.setText(getTextFormatter().toSpanned(person.getDisplayName(), false));
            holder.statusView.setText(DateFormatter.formatTime(value.getCreatedAt()));
            holder.subtitleView2.setText(getTextFormatter().toSpanned(value.getFirstCompoundBody().getText(), false));
            LinkifyUtil.linkify(getActivity(), holder.subtitleView2, 3, MixiAnalyticFrom.MESSAGE_DETAIL, null);
            holder.divider.setVisibility(View.VISIBLE);

            // Clear the own-message layout and hide its action row.
            holder.textOne.setText(null);
            holder.textTwo.setText(null);
            holder.actionLayout.setVisibility(View.GONE);
        }
    }
}
