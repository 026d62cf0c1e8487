/*
 * Opens web links in a text view through LinkifyUtil, passing no Custom Tabs session, so callers
 * that hold none need only the four arguments.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.widget.TextView;

import jp.oblato.android.MixiAnalyticFrom;

/**
 * {@link LinkifyUtil#linkify} without a Custom Tabs session.
 */
public final class LinkifyHelper {

    private LinkifyHelper() {
    }

    public static boolean linkify(Activity activity, TextView view, int mask, MixiAnalyticFrom from) {
        return LinkifyUtil.linkify(activity, view, mask, from, null);
    }
}
