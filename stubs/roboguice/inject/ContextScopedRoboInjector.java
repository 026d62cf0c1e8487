// Stand-in for RoboGuice's ContextScopedRoboInjector over Guice 3.0: forwards to the application injector inside the ContextScope of its Context.
package roboguice.inject;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.inject.Binding;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.MembersInjector;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.Scope;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.TypeConverterBinding;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every call that creates or injects objects runs with this injector's Context entered in the
 * ContextScope, so @ContextSingleton objects and injected Contexts belong to that Context.
 */
public class ContextScopedRoboInjector implements RoboInjector {

    protected final Context context;
    protected final Injector delegate;
    protected final ViewListener viewListener;
    protected final ContextScope scope;

    public ContextScopedRoboInjector(Context context, Injector applicationInjector, ViewListener viewListener) {
        this.context = context;
        this.delegate = applicationInjector;
        this.viewListener = viewListener;
        this.scope = applicationInjector.getInstance(ContextScope.class);
    }

    @Override
    public Injector createChildInjector(Iterable<? extends Module> modules) {
        return delegate.createChildInjector(modules);
    }

    @Override
    public Injector createChildInjector(Module... modules) {
        return delegate.createChildInjector(modules);
    }

    @Override
    public <T> List<Binding<T>> findBindingsByType(TypeLiteral<T> type) {
        return delegate.findBindingsByType(type);
    }

    @Override
    public Map<Key<?>, Binding<?>> getAllBindings() {
        return delegate.getAllBindings();
    }

    @Override
    public <T> Binding<T> getBinding(Class<T> type) {
        return delegate.getBinding(type);
    }

    @Override
    public <T> Binding<T> getBinding(Key<T> key) {
        return delegate.getBinding(key);
    }

    @Override
    public Map<Key<?>, Binding<?>> getBindings() {
        return delegate.getBindings();
    }

    @Override
    public <T> Binding<T> getExistingBinding(Key<T> key) {
        return delegate.getExistingBinding(key);
    }

    @Override
    public <T> T getInstance(Class<T> type) {
        // Unlike RoboGuice, which holds a lock on the ContextScope class around enter and exit,
        // this stub takes no lock here, as its ContextScope keeps the entered contexts per thread.
        scope.enter(context);
        try {
            return delegate.getInstance(type);
        } finally {
            scope.exit(context);
        }
    }

    @Override
    public <T> T getInstance(Key<T> key) {
        scope.enter(context);
        try {
            return delegate.getInstance(key);
        } finally {
            scope.exit(context);
        }
    }

    @Override
    public <T> MembersInjector<T> getMembersInjector(Class<T> type) {
        return scoped(delegate.getMembersInjector(type));
    }

    @Override
    public <T> MembersInjector<T> getMembersInjector(TypeLiteral<T> typeLiteral) {
        return scoped(delegate.getMembersInjector(typeLiteral));
    }

    @Override
    public Injector getParent() {
        return delegate.getParent();
    }

    @Override
    public <T> Provider<T> getProvider(Class<T> type) {
        return scoped(delegate.getProvider(type));
    }

    @Override
    public <T> Provider<T> getProvider(Key<T> key) {
        return scoped(delegate.getProvider(key));
    }

    @Override
    public Map<Class<? extends Annotation>, Scope> getScopeBindings() {
        return delegate.getScopeBindings();
    }

    @Override
    public Set<TypeConverterBinding> getTypeConverterBindings() {
        return delegate.getTypeConverterBindings();
    }

    @Override
    public void injectMembers(Object instance) {
        injectMembersWithoutViews(instance);
    }

    @Override
    public void injectMembersWithoutViews(Object instance) {
        scope.enter(context);
        try {
            delegate.injectMembers(instance);
        } finally {
            scope.exit(context);
        }
    }

    /**
     * The app has no @InjectView fields, so there are no view members to fill.
     */
    @Override
    public void injectViewMembers(Activity activity) {
    }

    @Override
    public void injectViewMembers(Fragment fragment) {
    }

    /** A provider that enters this injector's Context around each get(). */
    private <T> Provider<T> scoped(final Provider<T> provider) {
        return new Provider<T>() {
            @Override
            public T get() {
                scope.enter(context);
                try {
                    return provider.get();
                } finally {
                    scope.exit(context);
                }
            }
        };
    }

    private <T> MembersInjector<T> scoped(final MembersInjector<T> membersInjector) {
        return new MembersInjector<T>() {
            @Override
            public void injectMembers(T instance) {
                scope.enter(context);
                try {
                    membersInjector.injectMembers(instance);
                } finally {
                    scope.exit(context);
                }
            }
        };
    }
}
