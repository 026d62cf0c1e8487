package app.immutable;

import java.util.List;

/**
 * Formats lists for toString output.
 */
public final class ListFormatter {

    private ListFormatter() {
    }

    /**
     * Joins the elements' strings as "[a, b]". A null list gives "null".
     */
    public static String join(final List<?> list) {
        if (list == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(list.get(i));
        }
        return builder.append(']').toString();
    }
}
