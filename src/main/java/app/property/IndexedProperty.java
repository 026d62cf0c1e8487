/*
 * Joins Property<V> with Lookup<T, V>; get maps an evaluatee of type T to a value V.
 */
package app.property;

import app.function.Lookup;

public interface IndexedProperty<T, V> extends Property<V>, Lookup<T, V> {
    V get(T evaluatee);

    void getGetter();
}
