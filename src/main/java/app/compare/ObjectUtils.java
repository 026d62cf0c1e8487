package app.compare;

public abstract class ObjectUtils {

    /**
     * Compares two nullable integers; null orders before any value.
     */
    public static int compareNullable(Integer a, Integer b) {
        // True when exactly one side is null, which then orders first.
        if (a == null ^ b == null) {
            return a == null ? -1 : 1;
        }
        if (a == null && b == null) {
            return 0;
        }
        // noinspection ConstantConditions
        return a.compareTo(b);
    }

    public static boolean equalsNullSafe(Object a, Object b) {
        // Two nulls count as equal.
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
