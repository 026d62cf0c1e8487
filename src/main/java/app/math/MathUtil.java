package app.math;

/**
 * Math機能のUtilクラスです。
 */
public class MathUtil {

    private MathUtil() {
        // noop
    }

    /**
     * 値を範囲内に丸めます。
     * 最大値を超えた値の場合は最大値を、最小値より小さい場合は最小値にして返します。
     * それ以外の場合は入力した値を返します。
     *
     * @param value 値
     * @param min 最小値
     * @param max 最大値
     * @return 丸めた値 [min..max]
     */
    public static int clamp(int value, int min, int max) {
        // min is checked first, so if min > max a low value yields min and any other value yields
        // max.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
