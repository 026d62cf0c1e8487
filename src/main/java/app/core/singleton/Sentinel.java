/*
 * Exposes one shared instance; the private constructor stops any other from being created.
 */
package app.core.singleton;

/**
 * 唯一のインスタンスをStaticに持つシングルトンの型です。
 */
public final class Sentinel {
    public static final Sentinel INSTANCE = new Sentinel();

    private Sentinel() {
        /* Noop */
    }
}
