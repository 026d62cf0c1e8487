/*
 * Splits a cookie header string into Cookie elements. Elements are separated by commas; within an
 * element, the first name/value pair becomes the cookie and any further pairs, separated by
 * semicolons, become its attributes. Tokens lose surrounding whitespace and have inner whitespace
 * runs collapsed to one space, and values may be double-quoted with backslash escapes. One cursor
 * over a character buffer is shared by every step of a parse call, and each scanner advances it.
 */
package app.http.cookie;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import app.http.header.HeaderElement;
import app.http.header.NameValuePair;
import jp.oblato.util.http.message.BasicNameValuePair;
import jp.oblato.util.http.util.CharArrayBuffer;

public class CookieHeaderParser {

    public static final CookieHeaderParser DEFAULT = new CookieHeaderParser();

    /**
     * A name ends at '=', ';' or ',', but a value ends only at ';' or ',', so an '=' inside a
     * value is kept.
     */
    private static final BitSet NAME_DELIMITERS;

    static {
        final int[] chars = new int[]{'=', ';', ','};
        final BitSet set = new BitSet();
        for (final int ch : chars) {
            set.set(ch);
        }
        NAME_DELIMITERS = set;
    }

    private static final BitSet VALUE_DELIMITERS;

    static {
        final int[] chars = new int[]{';', ','};
        final BitSet set = new BitSet();
        for (final int ch : chars) {
            set.set(ch);
        }
        VALUE_DELIMITERS = set;
    }

    /**
     * Only the tokenizer's static whitespace test and skip are used, called through this
     * reference.
     */
    private final WhitespaceTokenizer helper = WhitespaceTokenizer.INSTANCE;

    public CookieHeaderParser() {
        super();
    }

    /**
     * Static, yet it runs on the shared DEFAULT instance, and a null value throws at
     * value.length(). For example, "a=1; Path=/, b=2" gives cookie a=1 with attribute Path=/ and
     * then cookie b=2 with no attributes.
     */
    public static HeaderElement[] parse(final String value) {
        final CharArrayBuffer buffer = new CharArrayBuffer(value.length());
        buffer.append(value);
        final ParserCursor cursor = new ParserCursor(value.length());
        final CookieHeaderParser parser = DEFAULT;

        final List<HeaderElement> elements = new ArrayList<>();
        while (!cursor.atEnd()) {
            final BasicNameValuePair nvp = parser.parseNameValuePair(buffer, cursor);
            NameValuePair[] params = null;
            // Parameters follow unless the element ended with ','
            if (!cursor.atEnd() && buffer.charAt(cursor.getPos() - 1) != ',') {
                parser.helper.skipWhitespace(buffer, cursor);
                final List<BasicNameValuePair> paramList = new ArrayList<>();
                // Collects attributes until the buffer ends or a pair is closed by a comma, which
                // also closes the element.
                while (!cursor.atEnd()) {
                    paramList.add(parser.parseNameValuePair(buffer, cursor));
                    if (buffer.charAt(cursor.getPos() - 1) == ',') {
                        break;
                    }
                }
                params = paramList.toArray(new NameValuePair[0]);
            }
            // A null params array, from an element without attributes, becomes an empty array
            // inside Cookie.
            final HeaderElement e = new Cookie(nvp.getName(), nvp.getValue(), params);
            // Drops elements with neither a name nor a value, such as the lone ',' at the start of
            // ",b=2".
            if (!(e.getName().length() == 0 && e.getValue() == null)) {
                elements.add(e);
            }
        }
        return elements.toArray(new HeaderElement[0]);
    }

    /**
     * Reads a name, then consumes the single separator after it. Only '=' leads to a value, so
     * "secure;" yields name secure with a null value, while "a=" yields an empty value rather than
     * null. The ';' or ',' after a value is consumed too, so callers look at the character before
     * the cursor to tell which one ended the pair.
     */
    public final BasicNameValuePair parseNameValuePair(final CharArrayBuffer buffer,
                                                       final ParserCursor cursor) {
        final String name = parseToken(buffer, cursor, NAME_DELIMITERS);
        if (cursor.atEnd()) {
            return new BasicNameValuePair(name, null);
        }
        final int valueSep = buffer.charAt(cursor.getPos());
        cursor.updatePos(cursor.getPos() + 1);
        if (valueSep != '=') {
            return new BasicNameValuePair(name, null);
        }
        final String value = parseValue(buffer, cursor, VALUE_DELIMITERS);
        if (!cursor.atEnd()) {
            cursor.updatePos(cursor.getPos() + 1);
        }
        return new BasicNameValuePair(name, value);
    }

    /**
     * Copies characters up to a terminator and leaves the cursor on it. Whitespace runs are
     * skipped, and a single space is written between words only once some text exists, so "  my
     * name =" gives "my name".
     */
    private String parseToken(final CharArrayBuffer buffer, final ParserCursor cursor, final BitSet terminators) {
        final StringBuilder dst = new StringBuilder();
        boolean whitespace = false;
        while (!cursor.atEnd()) {
            final char current = buffer.charAt(cursor.getPos());
            if (terminators != null && terminators.get(current)) {
                break;
            } else if (this.helper.isWhitespace(current)) {
                this.helper.skipWhitespace(buffer, cursor);
                whitespace = true;
            } else {
                if (whitespace && dst.length() > 0) {
                    dst.append(' ');
                }
                int pos = cursor.getPos();
                final int indexFrom = cursor.getPos();
                final int indexTo = cursor.getUpperBound();
                for (int i = indexFrom; i < indexTo; i++) {
                    final char current2 = buffer.charAt(i);
                    if ((terminators != null && terminators.get(current2)) || this.helper.isWhitespace(current2)) {
                        break;
                    } else {
                        pos++;
                        dst.append(current2);
                    }
                }
                cursor.updatePos(pos);
                whitespace = false;
            }
        }
        return dst.toString();
    }

    /**
     * Works like parseToken with one extra case: a double quote starts a quoted run. Unquoted text
     * directly before it joins without a space, so ab"cd" reads as abcd, while ab "cd" reads as ab
     * cd.
     */
    private String parseValue(final CharArrayBuffer buffer, final ParserCursor cursor, final BitSet delimiters) {
        final StringBuilder dst = new StringBuilder();
        boolean whitespace = false;
        while (!cursor.atEnd()) {
            final char current = buffer.charAt(cursor.getPos());
            if (delimiters != null && delimiters.get(current)) {
                break;
            } else if (this.helper.isWhitespace(current)) {
                this.helper.skipWhitespace(buffer, cursor);
                whitespace = true;
            } else if (current == '"') {
                if (whitespace && dst.length() > 0) {
                    dst.append(' ');
                }
                // Quoted content: backslash escapes are resolved, CR/LF dropped
                int pos = cursor.getPos() + 1;
                final int indexFrom = cursor.getPos() + 1;
                final int indexTo = cursor.getUpperBound();
                boolean escaped = false;
                for (int i = indexFrom; i < indexTo; i++, pos++) {
                    final char quoted = buffer.charAt(i);
                    // After a backslash, a quote or a backslash is kept bare, while any other
                    // character keeps its backslash, so a backslash followed by t stays as both
                    // characters.
                    if (escaped) {
                        if (quoted != '"' && quoted != '\\') {
                            dst.append('\\');
                        }
                        dst.append(quoted);
                        escaped = false;
                    } else {
                        // pos moves with i, so on this break it points just past the closing
                        // quote. Without a closing quote the run reads to the end of the buffer.
                        if (quoted == '"') {
                            pos++;
                            break;
                        }
                        if (quoted == '\\') {
                            escaped = true;
                        } else if (quoted != '\r' && quoted != '\n') {
                            dst.append(quoted);
                        }
                    }
                }
                cursor.updatePos(pos);
                whitespace = false;
            } else {
                if (whitespace && dst.length() > 0) {
                    dst.append(' ');
                }
                int pos = cursor.getPos();
                final int indexFrom = cursor.getPos();
                final int indexTo = cursor.getUpperBound();
                for (int i = indexFrom; i < indexTo; i++) {
                    final char current2 = buffer.charAt(i);
                    // A quote ends the unquoted run so the quoted branch can take over on the next
                    // pass of the outer loop.
                    if ((delimiters != null && delimiters.get(current2))
                            || this.helper.isWhitespace(current2) || current2 == '\"') {
                        break;
                    } else {
                        pos++;
                        dst.append(current2);
                    }
                }
                cursor.updatePos(pos);
                whitespace = false;
            }
        }
        return dst.toString();
    }
}
