/*
 * Joins Property<V> with Pairing<D, E, V> and adds invalidate.
 */
package app.property;

import app.function.Pairing;

public interface PairedProperty<D, E, V> extends Property<V>, Pairing<D, E, V> {

    void invalidate();
}
