package datastore.corruption;

import androidx.datastore.core.CorruptionException;

/**
 * Handles a corruption by rethrowing the same CorruptionException, so no replacement value is ever
 * produced.
 */
public final class CorruptionRethrower<T> implements androidx.datastore.core.a_2<T> {
    // Throws the given exception without the compiler requiring it to be declared.
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }

    @Override // androidx.datastore.core.a_2
    public final Object a(CorruptionException ex) {
        // rethrow always throws; the throw here only satisfies the return type.
        throw rethrow(ex);
    }
}
