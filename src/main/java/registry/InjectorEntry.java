/*
 * Immutable pair of a scope name and the class to inject, readable only through its getters.
 */
package registry;

/**
 * InjectorRegistry に登録される、ある型への注入の1件。
 */
public final class InjectorEntry {

    /**
     * 注入するスコープ名
     */
    private final String scopeName;

    /**
     * 注入するインスタンスのクラス
     */
    private final Class<?> injectClass;

    /**
     * Both values are stored as given, and neither is checked for null.
     */
    public InjectorEntry(String scopeName, Class<?> injectClass) {
        this.scopeName = scopeName;
        this.injectClass = injectClass;
    }

    public String getScopeName() {
        return scopeName;
    }

    public Class<?> getInjectClass() {
        return injectClass;
    }
}
