/*
 * Turns plain text containing bracketed emoji tags into a Spanned. A tag whose mapped id lies in
 * 1..847 is shown as the drawable named emoji_m_ plus that id, looked up by name in the app's
 * resources. Tags are found with EmojiTags.TAG_PATTERN and mapped with EmojiTags.toEmojiId. Text
 * between tags is copied unchanged, and tags whose mapped id is outside that range stay as literal
 * text.
 */
package app.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ImageSpan;

import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * Helper for non {@link android.text.Html} text parsing ala [s:id] and [e:id].
 *
 * <p>Emoji tags are replaced by image spans of the matching drawable resources.</p>
 */
public final class EmojiText {

    /**
     * The context, its resources and its package name are captured once; packageName scopes the
     * drawable lookup by resource name.
     */
    private final Context context;
    private final Resources resources;
    private final String packageName;

    public EmojiText(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public final Spanned parseEmoji(String text) {
        // Fast path: text with no [ cannot contain a tag, so it is wrapped without scanning. The
        // text must be non-null.
        if (!text.contains("[")) {
            return new SpannedString(text);
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // pos marks the end of the last copied region. For "ab" followed by a 5-character tag and
        // then "c", "ab" is copied, the tag is handled, pos becomes 7, and "c" is appended after
        // the loop.
        int pos = 0;
        final int length = text.length();

        final Matcher matcher = EmojiTags.TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            MatchResult matchResult = matcher.toMatchResult();

            final String tag = matchResult.group(1);
            int rawId = Integer.parseInt(matchResult.group(2));

            final int adjustedId = EmojiTags.toEmojiId(rawId, tag);

            final int start = matchResult.start();
            final int end = matchResult.end();

            // When the match starts at 0, pos is also 0, so skipping the append loses nothing.
            if (start > 0) {
                sb.append(text.substring(pos, start));
            }

            if (adjustedId > 0 && adjustedId <= 847) {
                final String resName = "emoji_m_" + adjustedId;

                // The span covers the original tag text, so copying the result as plain text
                // yields the tag while the display shows the image.
                final int startOfSpan = sb.length();
                sb.append(matchResult.group(0));

                final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                      resources.getIdentifier(resName, "drawable", packageName), null);
                // Throws NullPointerException if no drawable could be loaded for the name.
                Objects.requireNonNull(drawable);

                // ImageSpan sizes itself from the drawable's bounds, so they are set to its
                // intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                sb.setSpan(new ImageSpan(drawable, matchResult.group(0), ImageSpan.ALIGN_BOTTOM),
                      startOfSpan, sb.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // The id is out of range.
                // Show the tag instead.
                sb.append(matchResult.group(0));
            }

            pos = end;
        }

        if (pos < length) {
            sb.append(text.subSequence(pos, length));
        }

        return sb;
    }

}
