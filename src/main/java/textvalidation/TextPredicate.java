package textvalidation;

/**
 * 入力されたテキストが条件を満たしているかどうかを判定するためのインターフェースです。
 */
public interface TextPredicate {
    /**
     * 与えられたテキストが条件を満たしているか、満たしていないかを評価します。
     *
     * @param text 評価する入力テキスト
     * @return 条件を満たしている場合、true
     */
    boolean accepts(CharSequence text);
}
