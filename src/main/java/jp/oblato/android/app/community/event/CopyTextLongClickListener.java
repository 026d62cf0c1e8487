/*
 * Copies one fixed string to the clipboard on a long press, using the pressed view's context.
 */
package jp.oblato.android.app.community.event;

import android.view.View;

import jp.oblato.android.util.MixiTextUtils;

public final class CopyTextLongClickListener implements View.OnLongClickListener {
    public final String text;

    public CopyTextLongClickListener(String text) {
        this.text = text;
    }

    @Override
    public final boolean onLongClick(View view) {
        MixiTextUtils.copyToClipboard(view.getContext(), text);
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
