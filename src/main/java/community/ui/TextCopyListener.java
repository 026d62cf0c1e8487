/*
 * Copies a TextView's current text to the clipboard on long press through MixiTextUtils, using the
 * BbsDetailActivity as context.
 */
package community.ui;

import android.view.View;
import android.widget.TextView;

import jp.oblato.android.app.community.BbsDetailActivity;
import jp.oblato.android.util.MixiTextUtils;

public final class TextCopyListener implements View.OnLongClickListener {
    public final BbsDetailActivity activity;
    public final TextView textView;

    public TextCopyListener(BbsDetailActivity bbsDetailActivity, TextView textView) {
        this.activity = bbsDetailActivity;
        this.textView = textView;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int flags = BbsDetailActivity.NO_FLAGS;
        BbsDetailActivity bbsDetailActivity = this.activity;
        MixiTextUtils.copyToClipboard(bbsDetailActivity, this.textView.getText().toString());
        // Returning true consumes the long click, so no further long-click handling, such as a
        // context menu, runs.
        return true;
    }
}
