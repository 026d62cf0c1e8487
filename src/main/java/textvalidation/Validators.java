package textvalidation;

/**
 * {@link Validator} の実装クラス群。
 */
public abstract class Validators {

    /**
     * 与えられた全ての {@link Validator} の評価値が true の場合に true を返す {@link Validator} を返す。
     *
     * @param validators 検査対象の {@link Validator}
     * @return 検査対象の全 {@link Validator} 評価値がtrueの場合にtrueを返す {@link Validator}
     */
    public static Validator allOf(Validator... validators) {
        return new AllValidator(validators);
    }

    /**
     * 与えられる {@link Validator} 群の内1つでも評価値が true であれば true を返す {@link Validator} を返す。
     *
     * @param validators 検査対象の {@link Validator}
     * @return 検査対象のいずれかの {@link Validator} 評価値がtrueの場合であればtrueを返す {@link Validator}
     */
    public static Validator anyOf(Validator... validators) {
        return new AnyValidator(validators);
    }

    /**
     * 与えられる {@link Validator} 群の評価値が全て true になるかを判定する {@link Validator} 実装。
     */
    static final class AllValidator implements Validator {
        /**
         * A null array or null element is not rejected here; it fails with NullPointerException
         * only when validate runs.
         */
        private final Validator[] validators;

        AllValidator(Validator... validators) {
            this.validators = validators;
        }

        /** {@inheritDoc} */
        @Override
        public final boolean validate() {
            // Stops at the first false, so later validators are not evaluated. An empty list
            // yields true.
            for (Validator each : validators) {
                if (!each.validate()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 与えられる {@link Validator} 群の評価値が一つでも true を含むかを判定する {@link Validator} 実装。
     */
    static final class AnyValidator implements Validator {
        private final Validator[] validators;

        AnyValidator(Validator... validators) {
            this.validators = validators;
        }

        /** {@inheritDoc} */
        @Override
        public final boolean validate() {
            // An empty list counts as satisfied, as in allOf. Without this check the loop would
            // return false.
            if (validators.length == 0) {
                return true;
            }
            // Stops at the first true, so later validators are not evaluated.
            for (Validator each : validators) {
                if (each.validate()) {
                    return true;
                }
            }
            return false;
        }
    }
}
