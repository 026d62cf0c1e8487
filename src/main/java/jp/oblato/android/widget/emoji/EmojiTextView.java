/*
 * Shows emoji as images in a text view: an input filter, appended after the view's existing
 * filters, passes each inserted slice containing '[' to an EmojiText converter and returns its
 * spanned result. onTextChanged cleans up after deletions by removing any ImageSpan at the
 * deletion point whose covered text no longer matches its source, along with that leftover text.
 */
package jp.oblato.android.widget.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import app.emoji.EmojiText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.oblato.android.common.widget.MixiTextView;

public class EmojiTextView extends MixiTextView {
    private static final class EmojiInputFilter implements InputFilter {
        private final EmojiText converter;

        public EmojiInputFilter(Context context) {
            converter = new EmojiText(context);
        }

        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence raw = source.subSequence(start, end);
            // Returning null tells the framework to keep the inserted text as is, so slices
            // without '[' skip parsing entirely.
            if (raw.length() != 0 && TextUtils.indexOf(raw, '[') >= 0) {
                Spanned spanned = converter.parseEmoji(raw.toString());

                // Spans already on the source would be lost in the converter's string copy, so
                // they are copied onto the result at offsets relative to start.
                if (source instanceof Spanned) {
                    Spannable spannable = new SpannableString(spanned);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                    return spannable;
                } else {
                    return spanned;
                }
            }
            return null;
        }
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        List<InputFilter> filters = new ArrayList<InputFilter>(Arrays.asList(getFilters()));
        filters.add(new EmojiInputFilter(context));
        setFilters(filters.toArray(new InputFilter[0]));
    }

    @Override
    protected final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only pure deletions reach the cleanup: characters removed, none added, not at offset 0.
        // The text is cast to Editable, so an editable buffer is expected.
        if (lengthBefore >= 1 && lengthAfter == 0 &&  start > 0) {
            Editable e = (Editable) text;
            // Remove damaged ImageSpan
            ImageSpan[] spans = e.getSpans(start, start, ImageSpan.class);
            if (spans != null) {
                for (final ImageSpan span : spans) {
                    int spanStart = e.getSpanStart(span);
                    int spanEnd = e.getSpanEnd(span);
                    if (spanStart != -1 && spanEnd != -1) {
                        // The span still covers its source text, so leave it and check the next one
                        CharSequence range = e.subSequence(spanStart, spanEnd);
                        if (TextUtils.equals(range, span.getSource())) {
                            continue;
                        }
                        // Example: a span over five characters loses one to a backspace, and the
                        // four left differ from the source, so the span and those four characters
                        // go and the whole emoji disappears in one step.
                        e.removeSpan(span);
                        e.delete(spanStart, spanEnd);
                    }
                }
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
