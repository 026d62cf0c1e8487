/*
 * Turns API text into display text. Each br tag, in any case and with optional space and slash,
 * becomes a newline. Known character references are then decoded in one left-to-right pass.
 */
package jp.oblato.api.client;

/**
 * APIが返すテキストを表示用の文字列に変換します。<br>
 * APIのテキストはHTMLとしてエスケープされ、改行が{@code <br>}になっています。
 */
public final class ApiTextUtil {

    private ApiTextUtil() {
    }

    /**
     * {@code <br>}を改行に、文字参照({@code &amp;}、{@code &#39;}など)を文字に戻します。
     *
     * @param text APIのテキスト。nullの場合はnullを返す
     * @return 表示用の文字列
     */
    public static String normalize(final String text) {
        if (text == null) {
            return null;
        }
        final String lines = text.replaceAll("(?i)<br\\s*/?>", "\n");
        final StringBuilder builder = new StringBuilder(lines.length());
        int i = 0;
        while (i < lines.length()) {
            final char c = lines.charAt(i);
            final int end = c == '&' ? lines.indexOf(';', i) : -1;
            // A reference is taken only when a ';' follows within 10 characters of the '&' and the
            // name between them is not empty. Decoded output is never rescanned, so "&amp;lt;"
            // gives "&lt;" and not "<".
            if (end > i + 1 && end - i <= 10) {
                final String decoded = decodeReference(lines.substring(i + 1, end));
                if (decoded != null) {
                    builder.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            // An unknown or too-long reference keeps its '&', and the scan moves on by one
            // character, so the rest is copied as plain text.
            builder.append(c);
            i++;
        }
        return builder.toString();
    }

    /**
     * One character reference without '&' and ';', or null when it is not one.
     */
    private static String decodeReference(final String name) {
        switch (name) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                break;
        }
        if (name.startsWith("#")) {
            try {
                // After #x or #X the number is hex, otherwise decimal. For example, #39 gives an
                // apostrophe and #x41 gives A.
                final int codePoint = name.startsWith("#x") || name.startsWith("#X")
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(codePoint));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }
}
