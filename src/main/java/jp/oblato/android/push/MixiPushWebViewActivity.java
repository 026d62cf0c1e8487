package jp.oblato.android.push;

import jp.oblato.android.common.webview.ui.MixiWebViewActivity;

/**
 * The web screen opened from a push notification (WebIntentUtils with isPush). It is the same
 * screen as MixiWebViewActivity, under its own name so the notification's page has a component of
 * its own.
 */
public class MixiPushWebViewActivity extends MixiWebViewActivity {
}
