package jp.oblato.android.common.webview.ui;

/**
 * Opens a deep link that no native screen takes (a bad id, or no logged-in session) as a web page.
 * The intent carries ACTION_VIEW and the link as its data, which MixiWebViewActivity loads as is.
 * Its own component keeps the deep-link dispatcher from taking the link back.
 */
public class MixiDeepLinkWebViewActivity extends MixiWebViewActivity {
}
