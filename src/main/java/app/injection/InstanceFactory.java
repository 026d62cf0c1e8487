package app.injection;

/**
 * Makes the instance that a {@link ScopedProvider} hands out.
 */
public interface InstanceFactory<T> {

    T get();
}
