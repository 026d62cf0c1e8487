/*
 * Implements RoboInjector by forwarding every call unchanged to the ContextScopedRoboInjector
 * given at construction, with no state or checks of its own. Callers get the delegate's bindings,
 * providers, instances, child injectors and member injection, including view-member injection for
 * activities and fragments. Because the class is final, none of this forwarding can be overridden.
 */
package app.inject2;

import android.app.Activity;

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

import roboguice.inject.ContextScopedRoboInjector;
import roboguice.inject.RoboInjector;

public final class RoboInjectorDelegate implements RoboInjector {

    /**
     * The sole target of all forwarding. It is not null-checked, so a null here fails only when a
     * method is first called.
     */
    private final ContextScopedRoboInjector delegate;

    public RoboInjectorDelegate(ContextScopedRoboInjector delegate) {
        this.delegate = delegate;
    }

    /**
     * Both overloads hand the module list straight to the delegate, and the injector returned is
     * whatever the delegate creates, not wrapped again.
     */
    @Override
    public final Injector createChildInjector(Iterable<? extends Module> modules) {
        return delegate.createChildInjector(modules);
    }

    @Override
    public final Injector createChildInjector(Module... modules) {
        return delegate.createChildInjector(modules);
    }

    @Override
    public final <T> Binding<T> getBinding(Class<T> type) {
        return delegate.getBinding(type);
    }

    @Override
    public final <T> Binding<T> getBinding(Key<T> key) {
        return delegate.getBinding(key);
    }

    @Override
    public final Map<Key<?>, Binding<?>> getBindings() {
        return delegate.getBindings();
    }

    @Override
    public final Injector getParent() {
        return delegate.getParent();
    }

    /**
     * Both getInstance overloads and both getProvider overloads resolve through the delegate, so
     * their results depend entirely on its bindings and scopes.
     */
    @Override
    public final <T> T getInstance(Class<T> type) {
        return delegate.getInstance(type);
    }

    @Override
    public final Map<Class<? extends Annotation>, Scope> getScopeBindings() {
        return delegate.getScopeBindings();
    }

    @Override
    public final Set<TypeConverterBinding> getTypeConverterBindings() {
        return delegate.getTypeConverterBindings();
    }

    @Override
    public final <T> Provider<T> getProvider(Key<T> key) {
        return delegate.getProvider(key);
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> type) {
        return delegate.getProvider(type);
    }

    @Override
    public final <T> MembersInjector<T> getMembersInjector(TypeLiteral<T> typeLiteral) {
        return delegate.getMembersInjector(typeLiteral);
    }

    @Override
    public final <T> MembersInjector<T> getMembersInjector(Class<T> type) {
        return delegate.getMembersInjector(type);
    }

    @Override
    public final Map<Key<?>, Binding<?>> getAllBindings() {
        return delegate.getAllBindings();
    }

    /**
     * Returns exactly what the delegate returns, including when the delegate has no existing
     * binding for the key.
     */
    @Override
    public final <T> Binding<T> getExistingBinding(Key<T> key) {
        return delegate.getExistingBinding(key);
    }

    @Override
    public final <T> T getInstance(Key<T> key) {
        return delegate.getInstance(key);
    }

    @Override
    public final <T> List<Binding<T>> findBindingsByType(TypeLiteral<T> type) {
        return delegate.findBindingsByType(type);
    }

    /**
     * Each of the four member-injection methods maps to the delegate method with the same name and
     * argument type, so the Activity and Fragment overloads stay distinct.
     */
    @Override
    public final void injectMembers(Object instance) {
        delegate.injectMembers(instance);
    }

    @Override
    public final void injectMembersWithoutViews(Object instance) {
        delegate.injectMembersWithoutViews(instance);
    }

    @Override
    public final void injectViewMembers(Activity instance) {
        delegate.injectViewMembers(instance);
    }

    @Override
    public final void injectViewMembers(Fragment instance) {
        delegate.injectViewMembers(instance);
    }

}
