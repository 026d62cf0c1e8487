/*
 * Whitespace helpers for the cookie parser: a test for space, tab, CR and LF, and a skip that
 * moves a cursor past a run of them.
 */
package app.http.cookie;

import jp.oblato.util.http.util.CharArrayBuffer;

public class WhitespaceTokenizer {

    public static final WhitespaceTokenizer INSTANCE = new WhitespaceTokenizer();

    public WhitespaceTokenizer() {
        super();
    }

    public static boolean isWhitespace(final char ch) {
        return (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n');
    }

    /**
     * Stops at the first non-whitespace character or the cursor's upper bound, so on "  a" the
     * cursor moves two places.
     */
    public static void skipWhitespace(final CharArrayBuffer buffer, final ParserCursor cursor) {
        int pos = cursor.getPos();
        final int indexFrom = cursor.getPos();
        final int indexTo = cursor.getUpperBound();
        for (int i = indexFrom; i < indexTo; i++) {
            final char current = buffer.charAt(i);
            if (!isWhitespace(current)) {
                break;
            }
            pos++;
        }
        cursor.updatePos(pos);
    }

}
