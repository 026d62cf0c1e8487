/*
 * Accepts text whose length is at most maxLength; null text is always rejected.
 */
package textvalidation;

/**
 * 最大文字数を評価する {@link TextPredicate} 実装クラス
 */
public final class MaxLengthPredicate implements TextPredicate {
    public final int maxLength;

    public MaxLengthPredicate(int maxLength) {
        this.maxLength = maxLength;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean accepts(CharSequence text) {
        // For example, with maxLength 3, "abc" passes and "abcd" fails.
        return text != null && text.length() <= maxLength;
    }
}
