package app.immutable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import collection.ValueCollection;

/**
 * A set fixed at construction. The given set is copied, so changing it afterwards changes nothing
 * here, and the iterator refuses remove.
 */
public final class ImmutableSet<T> implements ValueCollection<T> {

    private final Set<T> values;

    public ImmutableSet(Set<T> values) {
        this.values = Collections.unmodifiableSet(new LinkedHashSet<T>(values));
    }

    /**
     * A null value is simply not contained, so lookups with a missing parameter answer false.
     */
    @Override
    public boolean contains(Object value) {
        return value != null && values.contains(value);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public Iterator<T> iterator() {
        return values.iterator();
    }
}
