package locator;

import android.content.Context;

import com.google.inject.Injector;

import app.inject.RoboInjectors;

/**
 * The injector for code that is not itself injected (view models, renderers): the application's injector, scoped
 * to the given context.
 */
public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static Injector get(final Context context) {
        return RoboInjectors.getScopedInjector(context);
    }
}
