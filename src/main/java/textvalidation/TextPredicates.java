package textvalidation;

/**
 * {@link TextPredicate} の実装クラス群
 */
public class TextPredicates {
    /**
     * 与えられた複数の {@link TextPredicate} の判定を全て満たす {@link TextPredicate} を返す。
     *
     * @param predicates 検査対象の {@link TextPredicate}
     * @return 検査対象のすべての {@link TextPredicate} を満たす場合、 true を返す検査クラス。
     */
    public static TextPredicate allOf(TextPredicate... predicates) {
        return new AllTextPredicate(predicates);
    }

    /**
     * 与えられた全ての {@link TextPredicate} を満たすかどうか評価するクラス。
     */
    static final class AllTextPredicate implements TextPredicate {
        private final TextPredicate[] predicates;

        AllTextPredicate(TextPredicate... predicates) {
            this.predicates = predicates;
        }

        /** {@inheritDoc} */
        @Override
        public final boolean accepts(CharSequence text) {
            // Stops at the first rejecting predicate, so later ones are not called. With no
            // predicates, every text passes, including null.
            for (TextPredicate each : predicates) {
                if (!each.accepts(text)) {
                    return false;
                }
            }
            return true;
        }
    }
}
