/*
 * Holds zero in ZERO, assigned in a static block, so it is not a compile-time constant.
 */
package app.core.singleton;

/**
 * ゼロの値をStaticに持つクラスです。
 */
final class Defaults {
    /**
     * ゼロを保持します。
     */
    public static final int ZERO;

    static {
        ZERO = 0;
        new Defaults();
    }

    private Defaults() {
        /* Noop */
    }
}
