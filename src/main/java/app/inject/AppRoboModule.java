/*
 * Guice module that takes RoboGuice's default Android bindings and adds one shared
 * ConcurrentStringMap per injector, plus a field listener attached to every injected type. The
 * application is kept so configure can hand it to that listener.
 */
package app.inject;

import android.app.Application;

import com.google.inject.Singleton;
import com.google.inject.matcher.Matchers;

import roboguice.config.DefaultRoboModule;
import roboguice.inject.ContextScope;
import roboguice.inject.ResourceListener;
import roboguice.inject.ViewListener;

import app.inject2.AnnotatedFieldListener;

public final class AppRoboModule extends DefaultRoboModule {
	
	/** Application */
	private final Application application;

	/**
	 * コンストラクタ
	 *
	 * @param application {@link Application}
	 * @param contextScope {@link ContextScope}
	 * @param viewListener {@link ViewListener}
	 * @param resourceListener {@link ResourceListener}
	 */
    public AppRoboModule(final Application application, final ContextScope contextScope, final ViewListener viewListener, final ResourceListener resourceListener) {
        super(application, contextScope, viewListener, resourceListener);
        this.application = application;
    }

	@Override
	protected final void configure() {
        super.configure();
        // Singleton scope gives every injection point in one injector the same map instance.
        bind(ConcurrentStringMap.class).in(Singleton.class);
        // Matchers.any() offers every injected type to the listener.
        bindListener(Matchers.any(), new AnnotatedFieldListener(this.application));
	}
}
