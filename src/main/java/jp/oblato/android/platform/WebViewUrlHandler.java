/*
 * Opens the Uri found in the "_webview_url" extra through WebIntentUtils, and does nothing when
 * that extra is missing.
 */
package jp.oblato.android.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.oblato.android.util.WebIntentUtils;

public class WebViewUrlHandler implements IntentDelegate {
    @Override
    public final void handle(Context context, Intent intent) {
        Uri url = intent.getParcelableExtra("_webview_url");
        if (url == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is passed because the given context need not be an Activity.
        WebIntentUtils.openUrl(context, url, Intent.FLAG_ACTIVITY_NEW_TASK, null);
    }
}
