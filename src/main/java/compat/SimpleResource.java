package compat;

import com.bumptech.glide.load.engine.t_2;

/** A simple implementation of {@link t_2} that wraps a single value. */
public class SimpleResource<T> implements t_2<T> {
  protected final T value;

  public SimpleResource(T value) {
    // Null is rejected here, so c() and get() never see a null value.
    com.bumptech.glide.util.k.c(value, "Argument must not be null");
    this.value = value;
  }

  @Override
  public final Class<T> c() {
    // This is the runtime class, which may be a subclass of T.
    return (Class<T>) value.getClass();
  }

  @Override
  public final T get() {
    return value;
  }

  @Override
  public final int b() {
    // Reports a size of 1 whatever the value holds.
    return 1;
  }

  // Do nothing.
  @Override
  public final void a(){}
}
