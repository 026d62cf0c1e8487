/*
 * Returns both KeyProvider keys as fixed string literals, with no decoding.
 */
package app.crypto;

public class PlainKeys implements KeyProvider {
    @Override
    public final String getFirstKey() {
        return "FIRST_KEY_PLACEHOLDER";
    }

    @Override
    public final String getSecondKey() {
        return "SECOND_KEY_PLACEHOLDER";
    }
}
