/*
 * Prepares text for list views. bindExpandableText shows HTML-with-emoji text in one of three
 * states: empty, cut short with a visible "more" view that both views' taps lead to, or whole with
 * click handling cleared and the more view hidden. buildNameText builds a display name as bold
 * colored text, with an optional badge image placed in front of it.
 */
package jp.oblato.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import app.emoji.HtmlEmojiParser;
import jp.oblato.android.R;
import jp.oblato.android.app.community.view.TextClickForwarder;
import jp.oblato.android.profile.renderer.DiaryFeedbackClickListener;

public class ExpandableTextUtils {
    public static void bindExpandableText(HtmlEmojiParser formatter, String rawSource, TextView textView, TextView moreTextView) {
        if (rawSource == null) {
            textView.setText("");
            moreTextView.setVisibility(View.GONE);
            moreTextView.setOnClickListener(null);
        } else if (formatter.toSpanned(rawSource, false).length() > 120) {
            textView.setText(new SpannableStringBuilder(formatter.toSpanned(rawSource, false), 0, 101));
            moreTextView.setVisibility(View.VISIBLE);
            moreTextView.setOnClickListener(new DiaryFeedbackClickListener(moreTextView, textView, formatter, rawSource, 1));
            // Tapping the cut text is forwarded to the more view, so it acts like tapping "more".
            textView.setOnClickListener(new TextClickForwarder(moreTextView, 1));
        } else {
            textView.setText(formatter.toSpanned(rawSource, false));
            textView.setOnClickListener(null);
            textView.setClickable(false);
            moreTextView.setVisibility(View.GONE);
            moreTextView.setOnClickListener(null);
        }
    }

    /**
     * Returns null when context or name is null. If shown, the badge text is covered by an
     * ImageSpan, so the drawable appears in its place. The name follows, rendered from sanitized
     * HTML in bold, with one of two color resources chosen by isSelf.
     */
    public static SpannableStringBuilder buildNameText(Context context, String name, boolean isSelf, boolean isLiving, boolean showLivingBadge) {
        if (context == null || name == null) {
            return null;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (isLiving && showLivingBadge) {
            int start = builder.length();
            builder.append(context.getString(R.string.common_living_badge_text));
            builder.setSpan(new ImageSpan(context, R.drawable.icon_living_badge), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // start is taken again here so the bold and color spans cover only the name, not the
        // badge.
        int start = builder.length();
        builder.append(MixiTextUtils.fromSanitizedHtml(name));
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int nameColor = isSelf ? context.getResources().getColor(R.color.mixi_green) : context.getResources().getColor(R.color.mixi_black);
        builder.setSpan(new ForegroundColorSpan(nameColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }
}
