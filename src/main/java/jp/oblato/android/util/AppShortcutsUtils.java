/*
 * Routes launcher app-shortcut intents to their screens. An intent counts only if its action is
 * VIEW and it carries the shortcut extra. The extra's string is matched against each ShortcutType
 * id, a tap event is logged, and then either the type's activity is started or, for the footprint
 * list, a web page is opened. The boolean result tells the caller whether the intent was handled.
 */
package jp.oblato.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.compare.ObjectUtils;
import jp.oblato.android.app.IntentRedirector;
import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.app.notification.NotificationActivity;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

public class AppShortcutsUtils {
    /**
     * Each type pairs the id expected in the shortcut extra with an activity to launch.
     * handleShortcutIntent never uses the footprint entry's activity, because it opens a URL for
     * that type instead.
     */
    public enum ShortcutType {
        COMPOSE_VOICE("compose_voice_app_shortcut", ComposeActivity.class),
        SHOW_MESSAGE_LIST("show_message_list_app_shortcut", MessageThreadActivity.class),
        SHOW_NOTIFICATION_LIST("show_notification_list_app_shortcut", NotificationActivity.class),
        SHOW_FOOTPRINT_LIST("show_footprint_list_app_shortcut", MixiWebViewActivity.class);

        private final String id;
        private final Class<? extends Activity> cls;

        ShortcutType(String id, Class<? extends Activity> cls) {
            this.id = id;
            this.cls = cls;
        }

        static Class getActivityClass(ShortcutType type) {
            return type.cls;
        }

        static String getId(ShortcutType type) {
            return type.id;
        }
    }

    public static boolean handleShortcutIntent(IntentRedirector redirector, Intent intent, AnalyticsTracker tracker) {
        if (ObjectUtils.equalsNullSafe(intent.getAction(), Intent.ACTION_VIEW) && intent.hasExtra("jp.oblato.android.util.EXTRA_APP_SHORTCUTS")) {
            ShortcutType shortcutTypeFound = null;
            // This is a linear search in declaration order, and the first matching id wins. A
            // missing or unknown extra leaves the result null, so the method returns false without
            // logging.
            for (ShortcutType shortcutType : ShortcutType.values()) {
                if (ObjectUtils.equalsNullSafe(intent.getStringExtra("jp.oblato.android.util.EXTRA_APP_SHORTCUTS"), ShortcutType.getId(shortcutType))) {
                    shortcutTypeFound = shortcutType;
                    break;
                }
            }
            if (shortcutTypeFound != null) {
                tracker.logTapEvent("app_shortcuts", ShortcutType.getId(shortcutTypeFound));
                if (ShortcutType.getId(shortcutTypeFound).equals(ShortcutType.getId(ShortcutType.SHOW_FOOTPRINT_LIST))) {
                    // Opens view /list_visitor.pl with LinkOpener
                    LinkOpener.openUrl(redirector, Uri.parse("https://social.example/list_visitor.pl"));
                } else {
                    // The redirector is the Context for the explicit Intent and also starts it.
                    redirector.startActivity(new Intent(redirector, ShortcutType.getActivityClass(shortcutTypeFound)));
                }
                return true;
            }
        }
        return false;
    }
}
