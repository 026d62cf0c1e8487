/*
 * Joins Property<V> with Accessor<V>; getGetter returns the nested ValueGetter, which joins
 * Readable and Accessor.
 */
package app.property;

import app.function.Accessor;

public interface ValueProperty<V> extends Property<V>, Accessor<V> {
    V get();

    ValueGetter<V> getGetter();

    public static interface ValueGetter<V> extends Readable, Accessor<V> {
    }
}
