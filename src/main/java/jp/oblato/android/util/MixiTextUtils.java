/*
 * Static text helpers: flattening to one line, trimming trailing whitespace, blank checks, copying
 * to the clipboard with a toast, rendering HTML from resources or escaped strings, counting
 * display width, and truncating to two lines with a colored suffix. setExpandableText only sets
 * the raw text and registers a TruncateLayoutListener. The actual cut happens after layout, once
 * line positions are known.
 */
package jp.oblato.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Objects;

import app.emoji.HtmlEmojiParser;
import jp.oblato.android.R;

public class MixiTextUtils {
    public static final String toSingleLine(final String source, final boolean styleReallyNarrow) {
        if (source == null) {
            return null;
        }
        // Trailing whitespace is trimmed first, so a final newline disappears instead of becoming
        // a trailing space. Each CRLF, CR or LF then becomes one space; for example, "a\r\nb\n"
        // gives "a b".
        return trimTrailingSpaces(source, styleReallyNarrow).replaceAll("\r\n|[\r\n]", " ");
    }

    public static final void copyToClipboard(final Context context, final String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("sample", text));
        Toast.makeText(context,
                R.string.clipboard_text,
                Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("deprecation")
    public static final Spanned fromHtmlResource(final Context context, final int id) {
        return Html.fromHtml(context.getString(id), new DrawableImageGetter(context), null);
    }

    public static final boolean isBlank(final CharSequence source) {
        // A null source throws NullPointerException. An empty or whitespace-only sequence counts
        // as blank.
        return source.toString().replaceAll("\\s+", "").length() == 0;
    }

    /**
     * Width is counted in encoded bytes. EUC-JP uses one byte for ASCII and two for common
     * Japanese characters, so halving with rounding counts a kanji as 1 and an ASCII letter as
     * 0.5. For example, "ab" plus one kanji is 4 bytes, and 2.0 + 0.5 truncates to 2. If EUC-JP is
     * unavailable, the default charset is used instead.
     */
    public static int getDisplayLength(String source) {
        byte[] bytes;
        final String CHARSET = "EUC-JP";
        if (Charset.isSupported(CHARSET)) {
            try {
                bytes = source.getBytes(CHARSET);
            } catch (final UnsupportedEncodingException e) {
                Log.e(MixiTextUtils.class.getSimpleName(), "unsupported encoding: ", e);
                bytes = source.getBytes(Charset.defaultCharset());
            }
        } else {
            bytes = source.getBytes(Charset.defaultCharset());
        }

        // Half the encoded byte length, rounded
        return (int) (bytes.length / 2.0 + 0.5);
    }

    public static Spanned fromSanitizedHtml(String html) {
        if (html == null) {
            return null;
        }
        // Null in gives null out. Otherwise the string goes through HtmlEmojiParser.escapeHtml
        // before Html.fromHtml parses it.
        return Html.fromHtml(HtmlEmojiParser.escapeHtml(html));
    }

    public static void setExpandableText(Context context, TextView textView, String text, int suffixId) {
        // %08x prints the ARGB int as eight unsigned hex digits, and dropping the first two
        // removes alpha, leaving RRGGBB for a font tag. For example, 0xFF888888 gives "888888".
        String suffixColor = String.format("%08x", ContextCompat.getColor(context, R.color.common_text_gray)).substring(2);
        String suffix = context.getString(suffixId);
        HtmlEmojiParser formatter = new HtmlEmojiParser(context);
        // Line breaks are removed, not replaced with spaces, before layout measures the text.
        textView.setText(text.replaceAll("\\r?\\n", ""));
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new TruncateLayoutListener(textView, suffix, suffixColor, formatter));
    }

    private static final class DrawableImageGetter implements Html.ImageGetter {
        private final Context context;

        public DrawableImageGetter(final Context context) {
            this.context = context;
        }

        @Override
        public Drawable getDrawable(final String source) {
            final Context context = this.context;

            final Resources resources = context.getResources();
            // An img tag's src is looked up as a drawable name in this package. An unknown name
            // gives id 0, for which ResourcesCompat.getDrawable throws
            // Resources.NotFoundException.
            final int id = resources.getIdentifier(source, "drawable", context.getPackageName());

            final Drawable result = ResourcesCompat.getDrawable(resources, id, null);
            // The drawable's bounds are set to its intrinsic size so Html has a size to lay the
            // image out with.
            Objects.requireNonNull(result).setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());

            return result;
        }
    }

    public static String trimTrailingSpaces(String html, final boolean styleReallyNarrow) {
        if (html == null) {
            return null;
        }
        final String regex;
        // In Java, \s also matches vertical tab, so the styleReallyNarrow form strips that too.
        // The other form strips only space, tab, LF, FF and CR. Both remove only the trailing run.
        if (styleReallyNarrow) {
            regex = "\\s+$";
        } else {
            regex = "[\\x20\\t\\n\\f\\r]+$";
        }
        return html.replaceAll(regex, "");
    }
}
