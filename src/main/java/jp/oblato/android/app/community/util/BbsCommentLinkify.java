/*
 * Turns comment references written as ">>[n]" in a TextView's text into clickable spans. Tapping a
 * span runs an optional callback and then opens the comment screen for that number in the given
 * community and bbs. Each span holds the activity only weakly. The text and the movement method
 * are changed only when at least one reference was found.
 */
package jp.oblato.android.app.community.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;


import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.oblato.android.app.community.BbsCommentActivity;

public class BbsCommentLinkify {

    /**
     * Group 1 captures the digits: ">>[12]" matches with group 1 "12", while ">>12" and ">> [12]"
     * do not match.
     */
    public static final Pattern COMMENT_PATTERN = Pattern.compile(">>\\[([0-9]+)\\]");

    public static void linkify(
            final Activity activity,
            TextView textView,
            final String communityId,
            final String bbsId,
            final Runnable callback) {

        boolean linkFound = false;
        // Make a spannable copy of the text.
        Spannable spannable = SpannableString.valueOf(textView.getText());
        Matcher matcher = BbsCommentLinkify.COMMENT_PATTERN.matcher(spannable);
        while (true) {
            // Let's search the string and linkify the fragment link.
            if (!matcher.find()) {
                break;
            }
            int start = matcher.start();
            int end = matcher.end();
            String commentOrder = matcher.group(1);
            // Group 1 holds only digits, so a short number always parses, but a run too long for
            // an int, such as ">>[99999999999]", makes parseInt throw, and nothing here catches
            // it.
            int comment = Integer.parseInt(Objects.requireNonNull(commentOrder));
            // Group 0 is the whole match, such as ">>[12]", and becomes the span's URL text.
            URLSpan span = new BbsCommentSpan(activity, matcher.group(0), communityId, bbsId,
                    comment, callback);
            // With exclusive bounds, text inserted right at either edge of the reference does not
            // become part of the link.
            spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkFound = true;
        }

        // Make TextView set the linkified text.
        if (linkFound) {
            // The text is replaced only when a span was added, so text with no references is left
            // as it was.
            textView.setText(spannable);
            // A LinkMovementMethod that is already installed, including a subclass such as
            // SpanClickMovementMethod, is kept; if the view's links are not clickable, no method
            // is installed and taps reach no span.
            if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                if (textView.getLinksClickable()) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Link for one comment reference; it keeps the ids and the comment number needed to build the
     * intent when it is clicked.
     */
    static class BbsCommentSpan extends URLSpan {

        /**
         * Held weakly so that a span kept in the text does not keep the activity alive.
         */
        private final WeakReference<Activity> activityRef;
        private final int commentNumber;
        private final String bbsId;
        private final String communityId;
        private final Runnable callback;

        public BbsCommentSpan(
                Activity activity,
                String url,
                String communityId,
                String bbsId,
                int commentNumber,
                Runnable callback) {
            super(url);
            this.activityRef = new WeakReference<>(activity);
            this.communityId = communityId;
            this.bbsId = bbsId;
            this.commentNumber = commentNumber;
            this.callback = callback;
        }

        @Override
        public final void onClick(View widget) {
            // The callback runs before the activity check, so it still runs after the activity has
            // been collected.
            if (callback != null) {
                callback.run();
            }
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.startActivity(
                    BbsCommentActivity.createIntent(
                            activity, communityId, bbsId, commentNumber, null, null, null, false)
            );
        }
    }

    static class BbsCommentFragmentSpan extends URLSpan {

        protected BbsCommentFragmentSpan() {
            super((String) null);
        }

        @Override
        public final void onClick(View widget) {
            throw new NullPointerException();
        }
    }
}
