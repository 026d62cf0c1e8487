/*
 * Kinds of renderer used for news detail items.
 */
package jp.oblato.android.app.news.ui.renderer;

public enum NewsDetailRendererType {
    HEADER,
    DESCRIPTION,
    COMMENT_BUTTON,
    QUOTE_POST,
    PUBLISHER_AD,
    COMMON_LIST,
    FOOTER,
    PROGRESS;
}
