/*
 * Caches the first result of an InstanceFactory with double-checked locking on a volatile field,
 * so all later get calls return that same object.
 */
package app.injection;

import javax.inject.Provider;

/** A {@link Provider} implementation that memoizes the result of a delegate {@link InstanceFactory} */
public final class ScopedProvider<T> implements Provider<T> {
  /**
   * Sentinel distinct from any factory result, so a null result is cached too.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile InstanceFactory factory;
  private volatile Object instance;

  /** Wraps the factory in a {@link ScopedProvider} unless it already is one */
  public static <T> Provider<T> of(InstanceFactory<T> factory) {
    factory.getClass(); // null-check
    return ((Object) factory instanceof ScopedProvider) ? (Provider<T>) factory : new ScopedProvider<T>(factory);
  }

  private ScopedProvider(InstanceFactory factory) {
    instance = UNINITIALIZED;
    this.factory = factory;
  }

  @Override
  public T get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = factory.get();
          // If factory.get re-entered get on this thread, the nested call already stored a value;
          // a different one signals a dependency cycle.
          final Object currentInstance = instance;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a circular dependency.");
          }
          instance = result;
          // Releases the factory for garbage collection once its result is cached.
          factory = null;
        }
      }
    }
    return (T) result;
  }
}
