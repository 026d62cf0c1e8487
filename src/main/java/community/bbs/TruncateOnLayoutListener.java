/*
 * After a layout pass, cuts a post's text to three lines ending in a "more" label and converts it
 * to spanned text with emoji. Text of three lines or fewer is converted once, uncut. The truncated
 * flag keeps the short-text branch from converting again on later calls.
 */
package community.bbs;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.emoji.HtmlEmojiParser;
import jp.oblato.android.R;

final class TruncateOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean truncated;
    final HtmlEmojiParser textFormatter;
    final TextView textView;
    final CommunityBbsViewHelper owner;

    TruncateOnLayoutListener(CommunityBbsViewHelper owner, TextView textView, HtmlEmojiParser textFormatter) {
        this.owner = owner;
        this.textView = textView;
        this.textFormatter = textFormatter;
    }

    @Override
    public final void onGlobalLayout() {
        TextView textView = this.textView;
        // Cut the text after the third line and append the "more" label
        if (textView.getLineCount() > 3) {
            String moreText = owner.getContext2().getString(R.string.three_dots);
            CharSequence content = textView.getText();
            // The cut point is the end of the third line (index 2) minus the label length, so the
            // label fits on that line; a line end of 120 and a 3-character label give 117.
            // Math.max keeps the result at 0 when the label is longer.
            int targetSize = Math.max(0, textView.getLayout().getLineEnd(2) - moreText.length());
            textView.setText(
                    textFormatter.toSpanned(
                            ((Object) content.subSequence(0, targetSize)) + moreText, false));
            this.truncated = true;
        } else if (!truncated) {
            truncated = true;
            this.textView.setText(
                    this.textFormatter.toSpanned(textView.getText().toString(), false));
        }
    }
}
