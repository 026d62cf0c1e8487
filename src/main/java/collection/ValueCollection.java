package collection;

/**
 * A read-only group of values: it can be walked and asked for a value, never changed.
 */
public interface ValueCollection<T> extends Iterable<T> {

    boolean contains(Object value);

    int size();
}
