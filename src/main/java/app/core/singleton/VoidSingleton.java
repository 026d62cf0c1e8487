/*
 * Exposes one shared instance behind a private constructor, whose toString returns a fixed text.
 */
package app.core.singleton;

/**
 * 文字列表現が "kotlin.Unit" になるシングルトンの型です。
 */
public final class VoidSingleton {
    public static final VoidSingleton INSTANCE = new VoidSingleton();
    private VoidSingleton() {}

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
