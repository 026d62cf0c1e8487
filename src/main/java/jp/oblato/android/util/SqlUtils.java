package jp.oblato.android.util;

/**
 * SQL の組み立て.
 */
public final class SqlUtils {

    private SqlUtils() {
        // do nothing
    }

    /**
     * " IN (?,?,?)" with one placeholder per value, to follow a column name; the values go in the
     * selection arguments.
     *
     * @param count 値の数. 1以上
     */
    public static String buildInClause(final int count) {
        final StringBuilder builder = new StringBuilder(" IN (");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        return builder.append(')').toString();
    }
}
