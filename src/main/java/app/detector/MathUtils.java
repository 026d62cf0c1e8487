/*
 * Rounds a float half away from zero: -2.5 becomes -3.
 */
package app.detector;

public final class MathUtils {

    private MathUtils() {
    }

    public static int round(float d) {
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }
}
