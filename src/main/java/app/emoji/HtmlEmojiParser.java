package app.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import org.xml.sax.XMLReader;

/**
 * A utility class for parsing HTML.
 */
public class HtmlEmojiParser {
    private final Resources resources;
    private final String packageName;
    private final HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * 絵文字タグに対応する Drawable を返すインタフェース.
     */
    private final EmojiImageGetter imageGetter;
    /**
     * 絵文字タグを ImageSpan に変換するインタフェース
     */
    private final EmojiTagHandler tagHandler;

    /**
     * {@link HtmlEmojiParser}のインスタンスを生成する
     *
     * @param context コンテキスト
     */
    public HtmlEmojiParser(final Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        imageGetter = new EmojiImageGetter();
        tagHandler = new EmojiTagHandler();
    }

    /**
     * Looks for any HTML syntax in the given string and escapes it.
     * @param html the string to scan
     * @return the same string, but with HTML code escaped
     */
    static public String escapeHtml(String html) {
        // Only angle brackets and line breaks are rewritten: a<b, then CRLF, then c becomes
        // a&lt;b<br />c.
        html = html.replace("<", "&lt;");
        html = html.replace(">", "&gt;");
        html = html.replaceAll("\\r?\\n", "<br />");
        return html;
    }

    /**
     * Removes all of emoji tags such as [s:xx] and [e:yyy] and line breaks.
     * @param text a text made of emojis.
     * @return the same text but in emoji-free.
     */
    static public String stripEmojiTags(String text) {
        if (text == null) {
            return null;
        }

        // Each tag or line break becomes one space, then whitespace runs shrink to one. hi[s:12]
        // followed by two line breaks and bye gives hi bye. Leading and trailing spaces remain.
        text = text.replaceAll("\\[([iesm]):(\\d+)\\]|\\r?\\n", " ");
        text = text.replaceAll("\\s{2,}", " ");
        return text;
    }

    /**
     * htmlタグに囲った絵文字タグを android.text.Spanned 形式の文字列に変換して返す.
     *
     * @param source インポートする HTML ソース
     * @param isHtml source が HTML でなければ false (エスケープしてから変換する)
     * @return 変換後の文字列
     * @see Html#fromHtml(String, Html.ImageGetter, Html.TagHandler)
     */
    public final Spanned toSpanned(String source, boolean isHtml) {
        if (source == null) {
            return null;
        }
        // Escaping runs before the tag rewrite so the inserted emoji tags are not escaped.
        if (!isHtml) {
            source = escapeHtml(source);
        }

        if (source.contains("[")) {
            // Matcher.appendReplacement needs a StringBuffer here. The replacement strings hold no
            // $ or backslash, so they are inserted literally.
            final StringBuffer sb = new StringBuffer();
            sb.ensureCapacity(source.length());

            final Matcher matcher = EmojiTags.TAG_PATTERN.matcher(source);
            while (matcher.find()) {
                MatchResult matchResult = matcher.toMatchResult();

                final String category = matchResult.group(1);
                int emojiId = Integer.parseInt(matchResult.group(2));

                emojiId = EmojiTags.toEmojiId(emojiId, category);

                // Ids 1 to 847 become an emoji_m_N tag; any other id is replaced by one space.
                if (emojiId > 0 && emojiId <= 847) {
                    matcher.appendReplacement(sb, "<emoji_m_" + emojiId + ">");
                } else {
                    matcher.appendReplacement(sb, " ");
                }
            }
            matcher.appendTail(sb);

            source = sb.toString();
        }

        // Html passes the unknown emoji_m_N tags to tagHandler; imageGetter serves img tags.
        return Html.fromHtml(source, imageGetter, tagHandler);
    }

    /**
     * Drawable を取得する. タグに対応する, 絵文字を取得してきます.
     * キャッシュを各絵文字に対して取っており,絵文字画像の取得やResource` に対する処理を回数を減らします.
     * OutOfMemoryError の場合は3回まで試みます.
     */
    protected final Drawable loadDrawable(final String tag) {
        // Use cache if exists
        Drawable drawable = drawableCache.get(tag);
        if (drawable == null) {
            final int resId = resources.getIdentifier(tag, "drawable", packageName);
            // A missing resource returns null without caching, so it is looked up again on every
            // call.
            if (resId == 0) {
                return null;
            }

            // Up to three attempts. An OutOfMemoryError on the third returns null.
            for (int i = 3; i > 0; i--) {
                try {
                    drawable = ResourcesCompat.getDrawable(resources, resId, null);
                    break;
                } catch (OutOfMemoryError e) {
                    if (i == 1) {
                        return null;
                    }
                }
            }
            if (drawable == null) {
                return null;
            }

            // For image span
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // Cache it
            drawableCache.put(tag, drawable);
        }
        // Cached drawables are shared by every span of the same tag.
        return drawable;
    }

    /**
     * 絵文字タグに対応する Drawable を返すインタフェース.
     */
    final class EmojiImageGetter implements Html.ImageGetter {
        @Override
        public final Drawable getDrawable(String source) {
            return loadDrawable(source);
        }
    }

    /**
     * 絵文字タグを ImageSpan に変換するインタフェース
     */
    final class EmojiTagHandler implements Html.TagHandler {
        @Override
        public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Only the opening tag inserts content; the closing call is ignored.
            if (tag.startsWith("emoji_m_") && opening) {
                final Drawable drawable = loadDrawable(tag);
                final int len = output.length();
                // U+FFFC, the object replacement character, is the single character that carries
                // the span.
                output.append("\uFFFC");
                output.setSpan(new ImageSpan(drawable, tag, ImageSpan.ALIGN_BASELINE),
                        len, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


}
