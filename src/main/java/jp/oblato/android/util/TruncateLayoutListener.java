package jp.oblato.android.util;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.emoji.HtmlEmojiParser;

final class TruncateLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TextView textView;
    final String suffix;
    final String suffixColor;
    final HtmlEmojiParser formatter;

    private boolean done;

    TruncateLayoutListener(final TextView textView, final String suffix, final String suffixColor, final HtmlEmojiParser formatter) {
        this.textView = textView;
        this.suffix = suffix;
        this.suffixColor = suffixColor;
        this.formatter = formatter;
    }

    private void applyTruncation(final int lineIndex) {
        final TextView textView = this.textView;

        final int start, end;
        try {
            end = textView.getLayout().getLineEnd(lineIndex);
            start = textView.getLayout().getLineStart(lineIndex);
        } catch (final IndexOutOfBoundsException e) {
            // Record and skip when the line index is out of range for the current layout.
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }
        final String suffix = this.suffix;
        // If the chosen line is longer than the suffix, the text ends at that line's end minus the
        // suffix length, so the suffix takes the freed space. For example, a line ending at 80
        // with a 4-character suffix keeps characters 0 to 75. Otherwise the whole text is kept.
        final String text = (end - start > suffix.length())
                ? textView.getText().subSequence(0, end - suffix.length()).toString()
                : textView.getText().toString();

        final StringBuilder builder = new StringBuilder(text);
        final String suffixColor = this.suffixColor;
        if (!TextUtils.isEmpty(suffixColor)) {
            builder.append("<font color=\"#").append(suffixColor).append("\">").append(suffix).append("</font>");
        } else {
            builder.append(suffix);
        }

        textView.setText(formatter.toSpanned(builder.toString(), true));
        done = true;
    }

    @Override
    public void onGlobalLayout() {
        if (this.done) {
            return;
        }

        final TextView textView = this.textView;
        if (textView.getLineCount() > 2) {
            applyTruncation(1);
        } else {
            // With one or two lines, the last line is used, so the suffix is still appended even
            // when nothing is cut.
            applyTruncation(textView.getLineCount() - 1);
        }

        // The listener is removed after the first pass even if applyTruncation returned early, so
        // a failed attempt is not retried.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
