package dependency;

/**
 * Hands out a dependency that has become available.
 */
public interface DependencyProvider<T> {
   T get();
}
