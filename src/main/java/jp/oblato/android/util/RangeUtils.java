package jp.oblato.android.util;

/**
 * 値の範囲の判定.
 */
public final class RangeUtils {

    private RangeUtils() {
    }

    /**
     * value が lower 以上 upper 以下なら true.
     */
    public static boolean isInRange(final long value, final long upper, final long lower) {
        return lower <= value && value <= upper;
    }
}
