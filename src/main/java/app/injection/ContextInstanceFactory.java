/*
 * Wraps a non-null Context and returns that same object from every get, cast unchecked to the
 * requested type.
 */
package app.injection;

import android.content.Context;

public final class ContextInstanceFactory<T> implements InstanceFactory<T> {
    private final Context context;

    private ContextInstanceFactory(Context context) {
        this.context = context;
    }

    public static ContextInstanceFactory of(Context context) {
        // Null is rejected here so get can never return null.
        if (context == null) {
            throw new NullPointerException("instance cannot be null");
        } else {
            return new ContextInstanceFactory(context);
        }
    }

    @Override
    public final T get() {
        return (T) context;
    }
}
