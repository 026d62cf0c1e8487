/*
 * Restores the shortened body text when the "less" control is tapped, then shows the expand
 * control again and hides the collapse control.
 */
package jp.oblato.android.app.community.event;

import android.view.View;
import android.widget.TextView;

public final class CollapseTextClickListener implements View.OnClickListener {
    public final TextView textView;
    /**
     * This is the short text the caller built. It is reused on every collapse and never rebuilt,
     * so any spans it carries, such as the appended ellipsis, stay in place.
     */
    public final CharSequence collapsedText;
    public final TextView expandView;
    public final TextView collapseView;

    public CollapseTextClickListener(TextView textView, CharSequence collapsedText, TextView expandView, TextView collapseView) {
        this.textView = textView;
        this.collapsedText = collapsedText;
        this.expandView = expandView;
        this.collapseView = collapseView;
    }

    @Override
    public final void onClick(View view) {
        textView.setText(collapsedText);
        expandView.setVisibility(View.VISIBLE);
        collapseView.setVisibility(View.GONE);
    }
}
