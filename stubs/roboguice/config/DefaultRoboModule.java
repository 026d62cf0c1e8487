// Stand-in for RoboGuice's DefaultRoboModule over Guice 3.0: binds Application, Context, ContentResolver, Resources and the @ContextSingleton scope.
package roboguice.config;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.matcher.Matchers;

import roboguice.inject.ContextScope;
import roboguice.inject.ContextSingleton;
import roboguice.inject.ResourceListener;
import roboguice.inject.ViewListener;

/**
 * Base bindings of every app injector. Subclasses call super.configure() first.
 */
public class DefaultRoboModule extends AbstractModule {

    protected final Application application;
    protected final ContextScope contextScope;
    protected final ViewListener viewListener;
    protected final ResourceListener resourceListener;

    public DefaultRoboModule(Application application, ContextScope contextScope, ViewListener viewListener, ResourceListener resourceListener) {
        this.application = application;
        this.contextScope = contextScope;
        this.viewListener = viewListener;
        this.resourceListener = resourceListener;
    }

    @Override
    protected void configure() {
        // A provider, so that Guice does not inject the Application's own members while it is created.
        final Application app = application;
        bind(Application.class).toProvider(new Provider<Application>() {
            @Override
            public Application get() {
                return app;
            }
        });
        bind(ContextScope.class).toInstance(contextScope);
        bind(Resources.class).toInstance(application.getResources());
        bindScope(ContextSingleton.class, contextScope);

        // The context of the scoped injector in use; the Application outside of one.
        final ContextScope scope = contextScope;
        bind(Context.class).toProvider(new Provider<Context>() {
            @Override
            public Context get() {
                final Context context = scope.getContext();
                return context != null ? context : app;
            }
        });

        // As RoboGuice's ContentResolverProvider: the resolver of the context in use.
        bind(ContentResolver.class).toProvider(new Provider<ContentResolver>() {
            @Override
            public ContentResolver get() {
                final Context context = scope.getContext();
                return (context != null ? context : app).getContentResolver();
            }
        });

        bindListener(Matchers.any(), resourceListener);
        bindListener(Matchers.any(), viewListener);
    }
}
