package jp.oblato.android.util;

/**
 * Wraps an HTML fragment into the page a WebView shows.
 */
public class HtmlTextHelper {

    /**
     * The page is UTF-8 and scaled to the device width, so text wraps at the screen edge.
     */
    public static String toHtml(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "</head><body style=\"margin:0;word-wrap:break-word;\">"
                + (body == null ? "" : body)
                + "</body></html>";
    }
}
