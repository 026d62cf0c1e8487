/*
 * Turns web URLs and email addresses in a TextView into link spans, then replaces every URLSpan
 * with a MixiURLSpan that carries the activity, the analytics source and the Custom Tabs session.
 * On API 28 and above linkify uses the platform Linkify on the view. Below that it uses
 * LinkifyCompat through one of two addLinks helpers. The span swap runs afterwards on whatever
 * Spannable text the view then holds.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.text.util.LinkifyCompat;

import jp.oblato.android.MixiAnalyticFrom;
import jp.oblato.android.common.webview.customtabs.CustomTabsHelper;

public class LinkifyUtil {

    public static void linkifyWithSession(Activity activity, TextView textView, CustomTabsHelper customTabsHelper) {
        // A null helper only means the new spans get a null session.
        CustomTabsSession session = customTabsHelper != null ? customTabsHelper.getSession() : null;
        linkify(activity, textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES, null, session);
    }

    public static boolean linkify(Activity activity, TextView view, int mask, MixiAnalyticFrom mixiAnalyticFrom, CustomTabsSession session) {
        boolean ret;
        if (Build.VERSION.SDK_INT >= 28) {
            ret = Linkify.addLinks(view, mask);
        } else if (mask == 0) {
            ret = false;
        } else {
            CharSequence text = view.getText();
            // Spannable text is linked in place. Any other text is copied into a SpannableString,
            // and the four-argument helper sets it back on the view only if links were found.
            ret = (text instanceof Spannable)
                    ? addLinks((Spannable) text, mask, view)
                    : addLinks(SpannableString.valueOf(text), mask, view, true);
        }

        // This runs even when no links were added, so URLSpans already in the text are swapped
        // too. If the text is still not Spannable, nothing is swapped.
        if (view.getText() instanceof Spannable) {
            replaceUrlSpans((Spannable) view.getText(), activity, mixiAnalyticFrom, session);
        }

        return ret;
    }

    private static boolean addLinks(Spannable spannable, int mask, TextView textView) {
        if (!LinkifyCompat.addLinks(spannable, mask)) {
            return false;
        } else {
            MovementMethod m = textView.getMovementMethod();
            // The LinkMovementMethod is installed only when links were found, the view has no such
            // method yet, and links are clickable, so that taps reach the spans.
            if (!(m instanceof LinkMovementMethod)) {
                if (textView.getLinksClickable()) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            return true;
        }
    }

    private static boolean addLinks(Spannable spannable, int mask, TextView textView, boolean setText) {
        if (!LinkifyCompat.addLinks(spannable, mask)) {
            return false;
        }
        MovementMethod m = textView.getMovementMethod();
        if (!(m instanceof LinkMovementMethod)) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        // Without this, the linked copy would be thrown away and the view would keep its old plain
        // text.
        textView.setText(spannable);
        return true;
    }

    public static void replaceUrlSpans(Spannable spannable, Activity activity, MixiAnalyticFrom mixiAnalyticFrom, CustomTabsSession session) {
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // The old span is removed and the new one is placed over the same start and end.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the link, and the
            // old span's flags are not carried over.
            spannable.removeSpan(span);
            MixiURLSpan span2 = new MixiURLSpan(span.getURL(), mixiAnalyticFrom, activity, session);
            spannable.setSpan(span2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
