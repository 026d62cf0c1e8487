package textvalidation;

/**
 * 検査結果の真偽値を返すインターフェースです。
 */
public interface Validator {
    /**
     * この {@link Validator} の検査結果を真偽値で返します。
     *
     * @return このインスタンスが検査する条件を満たしている場合、 true
     */
    boolean validate();
}
