package jp.oblato.android.util;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsSession;

import jp.oblato.android.MixiAnalyticFrom;

/**
 * Opens a URL from a screen: a deep link starts its own screen, any other page goes through
 * {@link LinkOpener}.
 */
public final class UrlLauncher {

    private UrlLauncher() {
    }

    public static void launch(Activity activity, Uri uri, MixiAnalyticFrom from, CustomTabsSession session) {
        LinkOpener.openDeepLinkOrUrl(activity, uri, 0, from, session, null);
    }
}
