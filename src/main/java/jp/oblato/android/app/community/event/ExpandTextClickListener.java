/*
 * Expands a shortened body to its full text when the "more" control is tapped. It delegates to
 * EventTopDetailHelper.applyBodyText, which swaps the text, toggles the more and less controls,
 * and linkifies.
 */
package jp.oblato.android.app.community.event;

import android.view.View;
import android.widget.TextView;

import jp.oblato.api.entity.community.EventInfo;

public final class ExpandTextClickListener implements View.OnClickListener {
    public final EventTopDetailHelper helper;
    public final TextView textView;
    public final String fullText;
    public final TextView expandView;
    public final TextView collapseView;
    /**
     * Only used for the bbs and community ids in the error report if linkifying fails.
     */
    public final EventInfo info;

    public ExpandTextClickListener(EventTopDetailHelper helper, TextView textView, String fullText, TextView expandView, TextView collapseView, EventInfo info) {
        this.helper = helper;
        this.textView = textView;
        this.fullText = fullText;
        this.expandView = expandView;
        this.collapseView = collapseView;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        EventTopDetailHelper.applyBodyText(helper, textView, fullText, expandView, collapseView, info);
    }
}
