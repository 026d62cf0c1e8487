// Stand-in for RoboGuice's ContextScope over Guice 3.0 (RoboGuice 2.0 does not fit the calls): keeps one instance per Context.
package roboguice.inject;

import android.app.Application;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Key;
import com.google.inject.OutOfScopeException;
import com.google.inject.Provider;
import com.google.inject.Scope;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scope of {@link ContextSingleton}. ContextScopedRoboInjector enters its Context on the calling
 * thread for the length of each call; outside of that the Application counts as the context.
 */
public class ContextScope implements Scope {

    /** Contexts entered on each thread, the innermost first. */
    private final ThreadLocal<ArrayDeque<Context>> entered = new ThreadLocal<ArrayDeque<Context>>() {
        @Override
        protected ArrayDeque<Context> initialValue() {
            return new ArrayDeque<Context>();
        }
    };

    /** Scoped instances of each context. Weak keys; destroy(Context) drops them at once. */
    private final Map<Context, Map<Key<?>, Object>> instances = new WeakHashMap<Context, Map<Key<?>, Object>>();

    /** Filled by Guice, as DefaultRoboModule binds this scope as an instance. */
    @Inject(optional = true)
    private Application application;

    public ContextScope() {
    }

    final void enter(Context context) {
        entered.get().push(context);
    }

    final void exit(Context context) {
        final ArrayDeque<Context> stack = entered.get();
        stack.remove(context);
        if (stack.isEmpty()) {
            entered.remove();
        }
    }

    /**
     * The context entered last on this thread, else the Application. DefaultRoboModule binds
     * Context to this.
     */
    public Context getContext() {
        final Context context = entered.get().peek();
        return context != null ? context : application;
    }

    @Override
    public <T> Provider<T> scope(final Key<T> key, final Provider<T> unscoped) {
        return new Provider<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                final Context context = getContext();
                if (context == null) {
                    throw new OutOfScopeException("No context entered for " + key);
                }
                synchronized (instances) {
                    final Map<Key<?>, Object> scoped = instances.get(context);
                    if (scoped != null && scoped.containsKey(key)) {
                        return (T) scoped.get(key);
                    }
                }
                // Created outside the lock: the provider may itself need other scoped instances,
                // on this thread or through Guice's own locks. If two threads race, the first
                // stored instance wins.
                final T created = unscoped.get();
                synchronized (instances) {
                    Map<Key<?>, Object> scoped = instances.get(context);
                    if (scoped == null) {
                        scoped = new HashMap<Key<?>, Object>();
                        instances.put(context, scoped);
                    }
                    if (scoped.containsKey(key)) {
                        return (T) scoped.get(key);
                    }
                    scoped.put(key, created);
                    return created;
                }
            }

            @Override
            public String toString() {
                return unscoped + "[ContextScope]";
            }
        };
    }

    /**
     * Drops every instance scoped to this context; the next request in it creates new ones.
     */
    public void destroy(Context context) {
        synchronized (instances) {
            instances.remove(context);
        }
    }

    @Override
    public String toString() {
        return "ContextScope";
    }
}
