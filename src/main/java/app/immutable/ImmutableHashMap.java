package app.immutable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A map fixed at construction. The given map is copied, so changing it afterwards changes nothing
 * here.
 */
public final class ImmutableHashMap<K, V> {

    private final Map<K, V> values;

    public ImmutableHashMap(Map<K, V> values) {
        this.values = Collections.unmodifiableMap(new HashMap<K, V>(values));
    }

    /**
     * A key that was not in the map, or null, gives null.
     */
    public V get(Object key) {
        return key == null ? null : values.get(key);
    }
}
